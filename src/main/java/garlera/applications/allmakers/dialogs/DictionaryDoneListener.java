/*
 * Handles the Done button of DictionaryDialog: it sends the dialog's downloaded flag as 1 or 0
 * with code 1041, then dismisses the dialog.
 */
package garlera.applications.allmakers.dialogs;

import android.view.View;

import garlera.applications.allmakers.AppCommands;

final class DictionaryDoneListener implements android.view.View.OnClickListener {

	final DictionaryDialog dialog;
	
	DictionaryDoneListener(DictionaryDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		
		AppCommands.commandData.clear();
		AppCommands.commandData.putInt("DictionaryDownloaded", this.dialog.downloaded ? 1 : 0);
		AppCommands.commandData.sendWithCode(1041);
		this.dialog.dismiss();
	}
}
