/*
 * Confirms an overwrite by sending the fragment's pending open name, position and file to
 * returnFileResult. Three tags come from the provider owning the pending file, so getTags must
 * return at least three, or empty strings are used when no provider matches.
 */
package garlera.applications.filemanager;

import android.content.DialogInterface;

final class OverwriteConfirmListener
implements DialogInterface.OnClickListener {
	final FileBrowserFragment manager;
	final String folder, name;

	OverwriteConfirmListener(FileBrowserFragment manager,
			String folder, String name) {
		this.manager = manager;
		this.folder = folder;
		this.name = name;
	}

	@Override
	public final void onClick (DialogInterface dialog, int which) {
		FileProvider f = manager.findFileSystem(manager.pendingFile);
		String[] tags = {"","",""};
		if (f != null) {
			tags = f.getTags();
		}
		manager.returnFileResult(manager.pendingOpenName, manager.pendingPosition,
				manager.pendingFile,
				tags[0], tags[1], tags[2]);
	}
}
