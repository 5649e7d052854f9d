/*
 * Handles clicks on buttons whose tag holds a space-separated command. The words after the first
 * go into a StringList, which is sent with AppCommands.sendCommandResult under the dialog id of
 * WizardFragment.current.
 */
package garlera.applications.allmakers;

import android.util.Log;
import android.view.View;
import garlera.applications.filemanager.StringList;

final class CommandClickListener implements View.OnClickListener{
    @Override
    public final void onClick(View view) {
	// The tag must be a non-null String; for example "open a b" yields the args [a, b].
	String attr = (String) view.getTag();
	String[] command = attr.split(" ");

	Log.d("MyDialogFragmentBase", "onClick: command[0]: " + command[0]);
	Log.d("MyDialogFragmentBase", "onClick: command[1]: " + (command.length > 1 ? command[1] : ""));

	int id = WizardFragment.current.getDialogId();

	// An id of 0 sends nothing and only logs the click.
	if (id != 0) {
	    StringList args = new StringList();
	    for (int i = 1; i < command.length; i++) {
		args.add(command[i]);
	    }
	    AppCommands.sendCommandResult(id, args);
	} else {
	    Log.d("MyDialogFragmentBase", "buttonListener->onClick: " + command[0] + ": cmd doesn't exist!");
	}
    }
}
