/*
 * On any button press, passes the stored path, index and title, plus the fragment's current
 * selection, to returnFileResult, with empty strings for the last two arguments.
 */
package garlera.applications.filemanager;

import android.content.DialogInterface;

final class FileOperationListener
implements DialogInterface.OnClickListener {
	final FileBrowserFragment manager;
	final String path;
	final int index;
	final String title;

	FileOperationListener(FileBrowserFragment manager, String path, 
			int index, String title) {
		this.manager = manager;
		this.path = path;
		this.index = index;
		this.title = title;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		manager.returnFileResult(this.path,
				this.index, this.title,
				manager.getCurrentSelection(),
				"", "");
	}
}
