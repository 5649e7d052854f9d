/*
 * Dialog handler that, whatever button is pressed, deletes the folder at filePath through the
 * activity's file manager rather than through the stored fragment.
 */
package garlera.applications.filemanager;

import android.content.DialogInterface;

import garlera.applications.allmakers.AppUtils;

final class DeleteConfirmListener
implements DialogInterface.OnClickListener {
	final FileBrowserFragment manager;
	final String filePath;

	DeleteConfirmListener(FileBrowserFragment manager, String filePath) {
		this.manager = manager;
		this.filePath = filePath;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppUtils.getActivity().getFileManager().deleteFolder(this.filePath);
	}
}
