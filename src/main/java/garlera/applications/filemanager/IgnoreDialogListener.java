/*
 * Dialog handler for an ignore choice; onClick is empty, so pressing the button triggers no
 * further work.
 */
package garlera.applications.filemanager;

import android.content.DialogInterface;

final class IgnoreDialogListener
implements DialogInterface.OnClickListener {
	final FileBrowserFragment manager;

	IgnoreDialogListener(FileBrowserFragment manager) {
		this.manager = manager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
