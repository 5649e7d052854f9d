/*
 * Makes Enter in the name field act like the confirm button, saving or opening by picker mode.
 * Enter key-down is consumed in every mode, while other keys and key-up pass on.
 */
package garlera.applications.filemanager;

import android.view.KeyEvent;
import android.view.View;

final class KeyEnterListener
implements View.OnKeyListener {
	final FileBrowserFragment manager;

	KeyEnterListener(FileBrowserFragment manager) {
		this.manager = manager;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if ((KeyEvent.KEYCODE_ENTER == keyCode) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (manager.pickerType == PickerMode.FILE_SAVE)
				manager.saveFile();
			else if (manager.pickerType == PickerMode.FOLDER_CHOOSER)
				manager.openSelectedFile();
			return true;
		} else {
			return false;
		}
	}
}
