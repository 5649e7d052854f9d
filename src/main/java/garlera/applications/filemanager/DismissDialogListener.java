/*
 * Click handler for a dialog's dismiss button; onClick is empty and reads neither the fragment nor
 * the button.
 */
package garlera.applications.filemanager;

import android.content.DialogInterface;

final class DismissDialogListener
implements DialogInterface.OnClickListener {
	final FileBrowserFragment manager;

	DismissDialogListener(FileBrowserFragment manager) {
		this.manager = manager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
