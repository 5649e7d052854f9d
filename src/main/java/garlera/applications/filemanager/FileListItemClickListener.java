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
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FileItem sel = ((FileItemView) view).getItem();
		String guid = (String) sel.guid;
		manager.currentSelection = guid;
		// how to update selected item?
		manager.selectedPosition = position;
		((FileListAdapter)manager.folderPanel.getAdapter()).selectedPosition = manager.selectedPosition;
		// The adapter keeps its own copy of the selected position, so it is set before redraw to
		// show the highlight.
		manager.folderPanel.invalidateViews();
		String filePath = (String)((FileItemView)view).getItem().getData();
		Log.d("gotoDir",filePath);

		FileProvider fileSystem = manager.findFileSystem(filePath);
		// Local or sorting providers open directly. A remote provider checks the folder
		// first, but only for paths without "/", and so does every other case.
		if (fileSystem != null && fileSystem.isLocal()) {
			manager.setPathAndRefresh(filePath);
		} else if (fileSystem!=null && fileSystem.supportsSorting()){
			manager.setPathAndRefresh(filePath);
		} else if(fileSystem != null && fileSystem.isRemote() && !filePath.contains("/")) {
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
