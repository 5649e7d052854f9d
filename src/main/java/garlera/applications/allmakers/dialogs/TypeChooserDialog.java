/*
 * Shows a list dialog of the activity's menu labels. A tap passes the chosen index to
 * AppCommands.commandData, and the back key passes a call with true, both through the TypeChooser
 * listeners.
 */
package garlera.applications.allmakers.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.DrawableIds;
import garlera.applications.allmakers.StringIds;

public final class TypeChooserDialog extends DialogFragment {

	public static void showTypeChooser() {

		DialogFragment newFragment;

		newFragment = new TypeChooserDialog();
		newFragment.setArguments(new Bundle());

		newFragment.show(AppUtils.getActivity().getFragmentManager(), "DialogTypeChooser");

	}

	public TypeChooserDialog() {
		super();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		String[] labels = AppUtils.getActivity().getMenuLabels();
		AlertDialog typeDialog = new AlertDialog.Builder(getActivity())
				.setIcon(DrawableIds.typeChooserIcon)
				.setTitle(StringIds.chooseTypeTitle)
				.setItems(labels,
						new TypeChooserItemListener(
								this))
				.setOnKeyListener(
						new TypeChooserKeyListener(
								this)).create();

		// Touching outside cannot close the dialog, so it ends only by an item tap or the back
		// key, and both paths reach commandData.
		typeDialog.setCanceledOnTouchOutside(false);

		return typeDialog;
	}
}
