/*
 * Reacts to a new pick in a list whose rows are TextViews. It refreshes the file list, then
 * updates the name field to suit the picker mode and focuses it. A null view skips everything.
 */
package garlera.applications.filemanager;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class FileSelectedListener
implements AdapterView.OnItemSelectedListener {
	final FileBrowserFragment manager;

	FileSelectedListener(FileBrowserFragment manager) {
		this.manager = manager;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		if (view != null) {
			manager.refreshList();
			if (manager.pickerType == PickerMode.FILE_SAVE) {
				String ext = ((TextView)view).getText().toString();
				String name = "" + manager.fileNameInput.getText();
				// An empty name stays empty; only a typed name gets the picked row's text as its
				// new extension.
				if (name.length() != 0) {
					String newName = name;
					newName = FileBrowserFragment.replaceExtension(newName, ext);
					manager.fileNameInput.setText(newName);
				}
				manager.fileNameInput.requestFocus();
			} else if (manager.pickerType == PickerMode.FOLDER_CHOOSER) {
				manager.fileNameInput.setText(manager.currentPath);
				manager.fileNameInput.requestFocus();
			}
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
