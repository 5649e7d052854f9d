package garlera.applications.filemanager;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * Item taps select the row and then navigate to the tapped item's path.
 */
final class FileListItemClickListener implements AdapterView.OnItemClickListener {
	final FileBrowserFragment manager;

	FileListItemClickListener(FileBrowserFragment manager) {
		this.manager = manager;
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		FileItem sel = ((FileItemView) arg1).getItem();
		String guid = (String) sel.guid;
		manager.currentSelection = guid;
		// how to update selected item?
		manager.selectedPosition = arg2;
		((FileListAdapter)manager.folderPanel.getAdapter()).selectedPosition = manager.selectedPosition;
		// The adapter keeps its own copy of the selected position, so it is set before redraw to
		// show the highlight.
		manager.folderPanel.invalidateViews();
		((FileItemView) arg1).getName().toString();
		String filePath = (String)((FileItemView)arg1).getItem().getData();
		Log.d("gotoDir",filePath);

		FileProvider fileSystem = manager.findFileSystem(filePath);
		// Searchable or sorting providers open directly. A long-click provider checks the folder
		// first, but only for paths without "/", and so does every other case.
		if (fileSystem != null && fileSystem.isSearchable()) {
			manager.setPathAndRefresh(filePath);
		} else if (fileSystem!=null && fileSystem.supportsSorting()){
			manager.setPathAndRefresh(filePath);
		} else if(fileSystem != null && fileSystem.supportsLongClick() && !filePath.contains("/")) {
			if (manager.ensureFolderReady(filePath)){
				manager.setPathAndRefresh(filePath);
			}
		} else {
			if (manager.ensureFolderReady(filePath)){
				manager.setPathAndRefresh(filePath);
			}
		}
	}
}
