/*
 * Supplies the full app's hooks into the shared app frame. Setup hides the action bar and calls
 * startMainGarleRa. handleData waits for message 74 and stores its run status; once that status is
 * the after-first-idle value, it completes the open action howToOpenGarleRa names and may start a
 * help update check. save shows or hides the action bar depending on which panel is visible.
 * selectItem drives the soft keyboard, parking a request in delayedSip while the main frame lacks
 * focus. Many other overrides are empty or return fixed values.
 */
package garlera.applications.allmakers.dictionaries;

import android.util.Log;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Date;

import garlera.applications.allmakers.AndroidVersionClass;
import garlera.applications.allmakers.AppGarleRaClass;
import garlera.applications.allmakers.AppSpecifics;
import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.MainGarleRaClass;
import garlera.applications.allmakers.GarleRaActivity;
import garlera.applications.allmakers.ViewIds;
import garlera.applications.allmakers.dialogs.HelpPdfDialog;
import garlera.applications.allmakers.dialogs.HelpPdfUpdateChecker;

public abstract class FullAppSpecifics extends AppSpecifics {

	/**
	 * The preference holds a time in milliseconds, compared against the current Date. Zero turns
	 * the check off, even from the main screen. A nonzero value earlier than now, or any nonzero
	 * value when fromMainScreen is true, makes the check due.
	 */
	public static void checkForHelpUpdate(boolean fromMainScreen) {
		Log.d("AppSpecificsFull", 
				"MainGarleRaClass.OUTCOMMAND_APP_INIT_FINISHED check if help should be updated.");
		long l = AppUtils.getLongPreference("CONFIG_CHECK_FOR_UPDATE_HELP");
		if (l != 0) {
			if ((l < (new Date()).getTime()) || fromMainScreen) {
				Log.d("AppSpecificsFull", (new Date(l)).toString() 
						+ " should check for update help or ask.");
				// A true flag means an earlier check found a newer manual, so the prompt is shown
				// without checking again.
				boolean b = AppUtils.getBooleanPreference("CONFIG_HELP_CAN_BE_UPDATED", false);
				if (b) {
					Log.d("AppSpecificsFull", "it was checked before and available.");
					// ... so ask: the update prompt, whose Cancel opens the local manual.
					HelpPdfDialog.showForcedDownload();
				} else {
					Log.d("AppSpecificsFull", "it checks now.");
					(new HelpPdfUpdateChecker()).checkForUpdate();
				}
			}
		}
	}

	@Override
	final protected void onSetup() {
		Log.d("AppSpecificsFull", "onCreate_GarleRaActivity");

		AppUtils.getActivity().getActionBar().hide();
		AppSpecifics.startMainGarleRa();
	}

	@Override
	public final boolean handleMenuItem(MenuItem item) {
		Log.d("AppSpecificsFull", "onOptionsItemSelected" + item);
		return false;
	}

	@Override
	public final ActionMode.Callback getActionModeCallback() {
		return null;
	}

	@Override
	public final boolean handleData(int msg, byte[] dataBytes) {

		switch (msg) {
		case 74:
			/*
			 * This message indicates that the kernel was initialized properly.
			 * Therefore, prepare the Android view and show it to the user.
			 */

			MainGarleRaClass.appRunStatus = dataBytes[4];

			// The status byte was read from index 4, so the payload needs at least five bytes.
			Log.d("AppSpecificsFull", 
					"OUTCOMMAND_APP_INIT_FINISHED, appRunStatus: "
							+ Integer.toString(MainGarleRaClass.appRunStatus) + ",howToOpenGarleRa: "
							+ Integer.toString(MainGarleRaClass.howToOpenGarleRa));

			// Any other run status is only logged, and the message still counts as handled.
			if (MainGarleRaClass.appRunStatus == MainGarleRaClass.APPINIT_AFTERFIRSTIDLE) {

				// check for what to do after first idle message
				MainGarleRaClass.onWindowFocusChangedKernel(true);

				// Each open action resets howToOpenGarleRa to 0, so at most one of these three
				// branches runs per message.
				if (MainGarleRaClass.howToOpenGarleRa == 3) {
					AppUtils.getActivity().invalidateOptionsMenu();
					MainGarleRaClass.howToOpenGarleRa = 0;
				}
				if (MainGarleRaClass.howToOpenGarleRa == 10) {
					AppGarleRaClass.notifyReady();
					MainGarleRaClass.howToOpenGarleRa = 0;
				}
				if (MainGarleRaClass.howToOpenGarleRa == 11) {
					// The pending intent is delivered before it is cleared, and the callback fires
					// only after the reset.
					MainGarleRaClass.thisClass.onNewIntent(GarleRaActivity.pendingIntent);
					GarleRaActivity.pendingIntent = null;
					MainGarleRaClass.howToOpenGarleRa = 0;
					MainGarleRaClass.thisClass.mCallback.onNewIntentHandled();
				}
				if (AppUtils.isHelpUpdateCheckEnabled()) {
					FullAppSpecifics.checkForHelpUpdate(false);
				}
			}
			break;

		default:
			break;
		} /* switch */
		return true;
	}

	@Override
	public final boolean handleOptionsItem(MenuItem item) {
		return super.handleOptionsItem(item);
	}

	@Override
	public int getItemState(int index) {
		return 0;
	}

	@Override
	public final boolean hasChanges() {
		// Decided purely by whether the file manager container is visible.
		return AppUtils.getActivity().findViewById(ViewIds.fileManagerContainer).getVisibility() == View.VISIBLE;
	}

	@Override
	public final void save() {
		// With the file manager visible, the bar is shown. Otherwise it is hidden only if the main
		// layout is visible, and left as it is when neither is visible. actionBarVisible mirrors
		// each change.
		if (hasChanges()) {
			Log.d("actionBar", "manageActionbar() show");
			AppUtils.getActivity().getActionBar().show();
			AppGarleRaClass.actionBarVisible = true;
		} else {
			boolean sip;
			sip = AppUtils.getActivity().findViewById(ViewIds.mainLayout).getVisibility() == View.VISIBLE;

			if (sip) {
				Log.d("actionBar", "manageActionbar() hide");
				AppUtils.getActivity().getActionBar().hide();
				AppGarleRaClass.actionBarVisible = false;
			}
		}
	}

	@Override
	public final int getPageCount() {
		return 0;
	}

	@Override
	public int getColumnCount(int paperType) {
		return 0;
	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public final void prepareScreen() {
	}

	@Override
	public final void reload() {
	}

	@Override
	public final void closeView() {
	}

	@Override
	public final void showDialog() {
	}

	@Override
	public final void refresh() {
	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public void setData(int what, byte[] data) {
	}

	@Override
	public final boolean canGoBack() {
		return false;
	}

	@Override
	public final void selectItem(int what) {
		InputMethodManager imm = AppUtils.getInputMethodManager();
		// Cases 1 to 3 hide, show or toggle the keyboard on frameView. If the main window or
		// frameView lacks focus, the case number is stored in delayedSip instead and nothing else
		// happens.
		switch (what) {
		case 1:
			if (!MainGarleRaClass.bMainFocus
					|| !MainGarleRaClass.frameView.hasFocus()) {
				MainGarleRaClass.delayedSip = 1;
				break;
			}
			if (imm != null)
				imm.hideSoftInputFromWindow(MainGarleRaClass.frameView
						.getWindowToken(), 0);
			break;
		case 2:
			if (!MainGarleRaClass.bMainFocus
					|| !MainGarleRaClass.frameView.hasFocus()) {
				MainGarleRaClass.delayedSip = 2;
				break;
			}
			if (imm != null)
				imm.showSoftInput(MainGarleRaClass.frameView, 0);
			break;
		case 3:
			if (!MainGarleRaClass.bMainFocus
					|| !MainGarleRaClass.frameView.hasFocus()) {
				MainGarleRaClass.delayedSip = 3;
				break;
			}
			if (imm != null)
				imm.toggleSoftInputFromWindow(
						MainGarleRaClass.frameView.getWindowToken(),
						InputMethodManager.SHOW_FORCED, 0);
			break;
		// The input method picker opens without any focus check.
		case 4:
			if (imm != null)
				imm.showInputMethodPicker();
			break;
		// Any other value resets the two IME state fields rather than touching the keyboard.
		default:
			MainGarleRaClass.imeCommunicationDisabled = 0;
			AndroidVersionClass.state = 1;
			break;
		}
	}
}
