/*
 * Confirm button handler: FILE_SAVE mode saves the named file, FOLDER_CHOOSER mode opens the
 * selection, and any other picker mode ignores the tap.
 */
package garlera.applications.filemanager;

import android.view.View;

final class ConfirmButtonClickListener
implements View.OnClickListener {
	final FileBrowserFragment manager;

	ConfirmButtonClickListener(FileBrowserFragment manager) {
		this.manager = manager;
	}

	@Override
	public final void onClick(View v) {
		if (manager.pickerType == PickerMode.FILE_SAVE)
			manager.saveFile();
		else if (manager.pickerType == PickerMode.FOLDER_CHOOSER)
			manager.openSelectedFile();
	}
}
