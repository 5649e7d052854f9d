/*
 * Passes the back key on the type chooser to commandData.onDialogClick with the dialog and true,
 * with the data cleared before and after.
 */
package garlera.applications.allmakers.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

import garlera.applications.allmakers.AppCommands;

final class TypeChooserKeyListener implements android.content.DialogInterface.OnKeyListener {
	
	final TypeChooserDialog dialog;
	
	TypeChooserKeyListener(TypeChooserDialog dialog) {
		this.dialog = dialog;
	}

	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			AppCommands.commandData.clear();
			AppCommands.commandData.onDialogClick(dialog, true);
			AppCommands.commandData.clear();
		}
		// Returning false leaves the key unconsumed, so the dialog's normal back handling still
		// closes it.
		return false;
	}
}
