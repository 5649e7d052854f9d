/*
 * Forwards the tapped list position as typeindex to commandData; for example, the third label
 * gives 2. The data is cleared before and after, so no other keys are sent with the index.
 */
package garlera.applications.allmakers.dialogs;

import android.content.DialogInterface;

import garlera.applications.allmakers.AppCommands;

final class TypeChooserItemListener implements android.content.DialogInterface.OnClickListener {
	
	final TypeChooserDialog dialog;
	
	TypeChooserItemListener(TypeChooserDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(DialogInterface dialog, int which) {

		AppCommands.commandData.clear();
		AppCommands.commandData.putInt("typeindex", which);
		AppCommands.commandData.onDialogClick(null, false);
		AppCommands.commandData.clear();
	}
}
