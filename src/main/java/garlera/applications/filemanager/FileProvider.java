/*
 * Defines what every storage source gives the file browser: loading a listing, opening an item,
 * creating, renaming and deleting entries, and reporting readiness, locality and display details.
 * The browser finds a provider for a path and calls it. In HistoryFileList, loadFiles reports its
 * listing through the browser's onListingLoaded rather than by a return value.
 */
package garlera.applications.filemanager;

import android.view.View;

import java.io.File;
import java.util.Vector;

public interface FileProvider {

	public abstract void loadFiles(FileEntry caller);

	public abstract void openItem(String path, int position, String name);

	public abstract boolean isReady();

	public abstract int getIconId();

	public abstract void onFileStateChanged(String path, File currentDirectory,
			boolean modifiedOnly);

	public abstract boolean isRemote();

	public abstract boolean supportsSorting();

	public abstract boolean isProtected(String path);

	public abstract boolean isLocal();

	public abstract boolean createFolder(String parentPath, String name);

	public abstract boolean checkNewFolder(String newName,
			Vector<String[]> currentFiles, String path);

	public abstract void confirmDelete(View item, String path);

	public abstract void onRename(View item, String oldPath,
			String newPath);

	public abstract void onNavigate(String path);

	public abstract String getSubtitle();

	public abstract String getFilter();

	public abstract String toDisplayName(String path);

	public abstract String getPath();

	/**
	 * ItemLongClickListener and HistoryFileList call this when isReady returns false.
	 */
	public abstract void notifyUnavailable();

	public abstract void release();

	public abstract void onResume();

	public boolean canGoUp();

	public boolean isAccessible(String path);

	boolean isLoading();

	String[] getTags();

}
