/*
 * Serves as an abstract base for wizard dialogs, whose subclasses supply the content view and a
 * dialog id. The shared buttonListener reads that id through the static current to send button
 * commands. The hosting activity must implement ActivityCallbacks, which is checked on attach.
 * Shown as a dialog, the window loses its title and dimming and sits at the bottom. Embedded, an
 * optional close button dismisses the wizard through the hosting GarleRaActivity.
 */
package garlera.applications.allmakers;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public abstract class WizardFragment extends DialogFragment {

	/**
	 * Must be non-null whenever a buttonListener button is clicked, since CommandClickListener
	 * calls getDialogId on it.
	 */
	public static WizardFragment current = null;
	public boolean popupDialog;
	public int mode;
	ActivityCallbacks listener;
	
	public static View.OnClickListener buttonListener=new CommandClickListener();

	protected abstract View createContentView();

	public abstract int getDialogId();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// A host that is not an ActivityCallbacks fails here with a ClassCastException naming
			// the activity.
			this.listener = ((ActivityCallbacks) activity);
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The cancel is first reported as a dialog click with true, then popupDialog is cleared,
		// and the base cancel runs last.
		AppCommands.commandData.onDialogClick(dialog, true);
		if (popupDialog) {
			popupDialog = false;
			Log.d("dlgdebug", "SetIsPopupDialog: " + Boolean.toString(false));
		} else {
			Log.d("dlgdebug", "I don't think this should ever happen");
		}
		super.onCancel(dialog);
	}

	public final void notifyActivity() {
		GarleRaActivity activity=(GarleRaActivity)getActivity();
		activity.dismissWizard();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		getResources().getBoolean(ViewIdHolder.wizardFlagId);
		View     root = createContentView();
		Dialog    dlg  = getDialog();
		if (dlg != null) {
			dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			WindowManager.LayoutParams pars = dlg.getWindow().getAttributes();

			// Only the later assignments take effect, leaving gravity BOTTOM and y 0.
			pars.gravity = Gravity.RIGHT | Gravity.TOP;
			int actionBarHeight = AppUtils.getActivity().getActionBar().getHeight();
			pars.y = actionBarHeight;
			pars.y = 0;
			pars.gravity=Gravity.BOTTOM;
		} else {
			// getDialog returns null when the fragment is embedded rather than shown as a dialog,
			// so only embedded wizards get the close button wired.
			View closeButton = root.findViewById(ViewIds.closeButton);
			if (closeButton != null) {
				closeButton.setOnClickListener(new DialogCloseListener(this));
			}
		}
		return root;
	}
}
