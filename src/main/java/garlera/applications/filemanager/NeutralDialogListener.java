/*
 * Handler for a dialog's neutral button; its onClick is empty and the stored fragment is unused
 * here.
 */
package garlera.applications.filemanager;

import android.content.DialogInterface;

final class NeutralDialogListener
implements DialogInterface.OnClickListener {
	final FileBrowserFragment manager;

	NeutralDialogListener(FileBrowserFragment manager) {
		this.manager = manager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
