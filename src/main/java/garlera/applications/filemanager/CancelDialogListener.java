/*
 * Dialog button handler whose onClick does nothing; the stored fragment and the button index go
 * unused.
 */
package garlera.applications.filemanager;

import android.content.DialogInterface;

final class CancelDialogListener
implements DialogInterface.OnClickListener {
	final FileBrowserFragment manager;

	CancelDialogListener(FileBrowserFragment manager) {
		this.manager = manager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
