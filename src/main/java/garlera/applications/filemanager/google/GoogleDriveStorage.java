package garlera.applications.filemanager.google;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.DrawableIds;
import garlera.applications.allmakers.StringIds;
import garlera.applications.filemanager.FileBrowserFragment;
import garlera.applications.filemanager.FileEntry;
import garlera.applications.filemanager.FileItem;
import garlera.applications.filemanager.FileItemView;
import garlera.applications.filemanager.FileProvider;
import garlera.applications.filemanager.HistoryFileList;
import garlera.applications.filemanager.ListingResult;
import garlera.applications.filemanager.PathStack;
import garlera.applications.filemanager.PickerMode;

/**
 * Google Drive file provider. Every operation runs as a DriveTask, which reports back through
 * showHistory, restoreFolderIds, navigateTo, goUp, dismissPending and release. The path stack keeps
 * the folder ids of the current path, with rootId for the root.
 */
public class GoogleDriveStorage implements FileProvider {

	final static String TAG = "google";
	public static final String rootName = "Google Drive";
	/** Id of the Drive root folder; the same literal that DriveTask's path walk starts from. */
	static String rootId = "root";
	/** The sign-in redirect URL, left by LoginWebViewClient or an ACTION_VIEW intent; read on resume. */
	public static String pendingUrl = null;

	final FileBrowserFragment host;
	private final PathStack pathStack = new PathStack();
	/**
	 * This is the entry of the last loadFiles call. showHistory records the listed file names
	 * under its path.
	 */
	private FileEntry pendingRequest;
	private View pendingView;
	private boolean authorizing;
	private String logicalPath = "";
	/**
	 * Id of the last downloaded file, or "" before any download. getTags hands it out.
	 */
	private String lastFileId = "";
	/**
	 * Paths of files that exist remotely (listed, opened or saved), so a save updates them. Static:
	 * each file manager opening (open, then save) builds a new provider.
	 */
	private static final Set<String> knownFiles = new HashSet<String>();

	public GoogleDriveStorage(FileBrowserFragment host) {
		this.host = host;
	}

	/** The logical path of the file a following DOWNLOAD_NOID fetches. */
	public void setCurrentPath(String path) {
		this.logicalPath = path;
	}

	/** Listing result of DIR and INTO. */
	void showHistory(Vector<String[]> folders, Vector<String[]> files) {
		// Listed files count as known, so a later save of one replaces it instead of inserting a
		// second file.
		if (this.pendingRequest != null)
			for (String[] row : files)
				knownFiles.add(this.pendingRequest.path + "/" + row[0]);
		this.host.onListingLoaded(new ListingResult(folders, files, this, this.pendingRequest));
	}

	/** INTO resolved a path: its parts and ids become the path stack. */
	void restoreFolderIds(Vector<String> parts, Vector<String> ids) {
		if (parts != null && ids != null)
			pathStack.restore(new Vector<String>(parts), new Vector<String>(ids));
	}

	/** A DOWNLOAD finished into localPath. */
	void navigateTo(String localPath, String fileId) {
		// A null id is kept as "", so the id slot of getTags is never null.
		this.lastFileId = fileId == null ? "" : fileId;
		// download sets logicalPath just before the task starts, so here it names the file that
		// was fetched.
		knownFiles.add(logicalPath);
		this.host.onFileDownloaded(localPath, new File(localPath).getName(), logicalPath);
	}

	/** A DOWNLOAD_NOID finished: the folder of the file becomes the current path. */
	void goUp(String localPath, String fileId, Vector<String> parts, Vector<String> ids) {
		// The path is used only when it has at least two parts and one id per part. The last part
		// is the file itself. For example, parts [x, y, f] with ids [rx, ry, fid] leave the stack
		// as [x, y] / [rx, ry].
		if (parts != null && ids != null && parts.size() > 1 && ids.size() == parts.size())
			restoreFolderIds(new Vector<String>(parts.subList(0, parts.size() - 1)),
					new Vector<String>(ids.subList(0, ids.size() - 1)));
		navigateTo(localPath, fileId);
	}

	/** A DELETE_FILE or RENAME finished. */
	void dismissPending(boolean ok) {
		this.host.onFolderDeleted(ok, this.pendingView);
	}

	/**
	 * On this stack the current title is the folder id. An empty stack means the root.
	 */
	private String currentFolderId() {
		String id = pathStack.currentTitle();
		return id == null ? rootId : id;
	}

	private void download(String path, String fileName, String fileId) {
		try {
			// A null temp file leaves nowhere to download to, so the load fails with a message.
			File tmp = AppUtils.createTempFile(fileName);
			if (tmp == null) {
				AppUtils.showResourceMessage(StringIds.loadFailed);
				return;
			}
			// navigateTo and goUp read this when the task finishes, so it is set before the task
			// starts.
			this.logicalPath = path;
			if (fileId == null)
				new DriveTask(this, FileOperation.DOWNLOAD_NOID, path, tmp.getAbsolutePath(), "", false).execute();
			else
				new DriveTask(this, FileOperation.DOWNLOAD, path, tmp.getAbsolutePath(), fileId, false).execute();
		} catch (IOException e) {
			AppUtils.showResourceMessage(StringIds.loadFailed);
		}
	}

	@Override
	public final void loadFiles(FileEntry entry) {
		this.pendingRequest = entry;
		// The root restarts the path stack with rootId as its only folder.
		if (entry.path.equals(rootName)) {
			pathStack.reset();
			pathStack.push(rootName, rootId);
			new DriveTask(this, FileOperation.DIR, rootId).execute();
		} else if (entry.hasPreview && entry.name != null && entry.name.length() != 0) {
			new DriveTask(this, FileOperation.DIR, entry.name).execute();
		} else {
			// A folder known to the stack is listed by its id. An unknown path goes through INTO,
			// which resolves it and hands its parts and ids to restoreFolderIds.
			String folderId = pathStack.navigate(entry.path, this.host.getCurrentSelection());
			if (folderId != null && folderId.length() != 0)
				new DriveTask(this, FileOperation.DIR, folderId).execute();
			else
				new DriveTask(this, FileOperation.INTO, entry.path).execute();
		}
	}

	/**
	 * posSkipped fetches the file by its path; otherwise the selected row's id is downloaded. With no
	 * selection, or when saving, only the file name is taken.
	 */
	@Override
	public final void openItem(String fullPath, int kind, String fileName) {
		String selection = this.host.getCurrentSelection();
		if (this.host.getPickerType() == PickerMode.FILE_SAVE
				|| (kind != FileBrowserFragment.posSkipped && selection.length() == 0)) {
			this.host.setFileNameText(fileName);
		} else if (kind == FileBrowserFragment.posSkipped) {
			download(fullPath, fileName, null);
		} else {
			download(fullPath, fileName, selection);
		}
	}

	/**
	 * Uploads file to iFilename. A file known to exist is replaced (backup selects the .bak
	 * rename); any other is inserted into its folder.
	 */
	@Override
	public final void onFileStateChanged(String iFilename, File file, boolean backup) {
		Log.d(TAG, "saveFile iFilename=" + iFilename + ", file=" + file.getName() + ", createBackup=" + backup);
		String target = iFilename;
		// An unknown file is inserted into its folder. That folder is the part before the last
		// '/', or rootId when there is none or the part is rootName itself. For example, "Google
		// Drive/a/b.pptx" goes to "Google Drive/a", and "Google Drive/b.pptx" goes to rootId.
		if (!knownFiles.contains(iFilename)) {
			int i = iFilename.lastIndexOf('/');
			target = i > 0 && !iFilename.substring(0, i).equals(rootName) ? iFilename.substring(0, i) : rootId;
		}
		new DriveTask(this, FileOperation.UPLOAD, target, file.getAbsolutePath(), "", backup).execute();
		// The file is recorded after the upload starts, so the next save under the same name
		// replaces this upload.
		knownFiles.add(iFilename);
	}

	/** Creates folder folderName in the current folder; the following refresh lists it. */
	@Override
	public final boolean createFolder(String addFolder, String folderName) {
		// At the root name the parent is rootId. Anywhere else it is the folder on top of the path
		// stack.
		String parentId = rootName.equals(addFolder) ? rootId : currentFolderId();
		this.pendingView = null;
		new DriveTask(this, FileOperation.CREATEFOLDER, parentId, addFolder + "/" + folderName, "", false).execute();
		return true;
	}

	@Override
	public final boolean checkNewFolder(String newFolder, Vector<String[]> vFiles, String currentFolder) {
		for (String[] strings : vFiles) {
			// The match is on the name column and ignores case. true means a listed row already
			// has that name.
			if (strings[0].equalsIgnoreCase(newFolder))
				return true;
		}
		return false;
	}

	@Override
	public final void confirmDelete(View view, String fullPath) {
		this.pendingView = view;
		new DriveTask(this, FileOperation.DELETE_FILE, fullPath, "", "", false).execute();
	}

	@Override
	public final void onRename(View view, String path, String newName) {
		FileItem item = ((FileItemView) view).getItem();
		String id = (String) item.getData();
		// Only the part after the last '/' becomes the new name. Nothing is renamed when there is
		// no '/' past index 0, or when the row has no id.
		final int i = newName.lastIndexOf('/');
		if (i > 0 && id != null && id.length() != 0) {
			this.pendingView = view;
			DriveTask.createRenameTask(this, id, newName.substring(i + 1)).execute();
		}
	}

	@Override
	public final void onNavigate(String absPath) {
		download(absPath, new File(absPath).getName(), null);
	}

	@Override
	public final boolean isReady() {
		// Signed in means a credential is held in memory, loaded by initialize or by
		// completeLogin.
		return GoogleAuth.loadCredential() != null;
	}

	@Override
	public final String getSubtitle() {
		if (this.isReady())
			return FileBrowserFragment.getLocalizedString(StringIds.connectedInfo);
		return FileBrowserFragment.getLocalizedString(StringIds.notConnectedInfo);
	}

	@Override
	public final int getIconId() {
		return DrawableIds.googleDriveIcon;
	}

	@Override
	public final String getFilter() {
		return "/";
	}

	@Override
	public final String toDisplayName(String entryName) {
		return entryName;
	}

	@Override
	public final String getPath() {
		return rootName;
	}

	/** Starts the sign-in page; the result comes back through pendingUrl and onResume. */
	@Override
	public final void notifyUnavailable() {
		// This is set even without a network, so isLoading stays true until the next onResume
		// clears it.
		authorizing = true;
		if (AppUtils.isNetworkConnected()) {
			AppUtils.getActivity().startActivity(new Intent(AppUtils.getActivity(), OAuthGoogleDriveWebviewActivity.class));
		} else {
			AppUtils.showResourceMessage(StringIds.noConnection);
		}
	}

	/** Signs out, also after a refused (401) listing. */
	@Override
	public final void release() {
		// Signing out drops both the memory and the stored credential before the view goes back to
		// the root.
		GoogleAuth.clear();
		this.host.goRoot();
		this.host.refreshFolderTree(rootName);
	}

	/**
	 * Back from the sign-in page: a pending redirect is exchanged for a credential in the
	 * background, then the root is shown.
	 */
	@Override
	public final void onResume() {
		this.authorizing = false;
		// Other VIEW intents also land in pendingUrl; only the sign-in redirect counts.
		final String url = pendingUrl != null && pendingUrl.startsWith(GoogleAuth.REDIRECT_URI) ? pendingUrl : null;
		// The URL is consumed at once, so a second resume does not exchange the same code again.
		pendingUrl = null;
		if (url != null) {
			// completeLogin does network I/O, so it runs off the UI thread. The outcome is posted
			// back to the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean ok;
					try {
						GoogleAuth.completeLogin(url);
						ok = true;
					} catch (IOException e) {
						Log.d(TAG, "sign-in failed: " + e);
						ok = false;
					}
					final boolean signedIn = ok;
					AppUtils.getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (signedIn) {
								host.setPathAndRefresh(rootName);
								host.refreshFolderTree(rootName);
								AppUtils.getActivity().afterCloudLogin();
							} else {
								AppUtils.showResourceMessage(StringIds.loadFailed);
								// The folder tree is refreshed on either outcome, so the Drive
								// node shows its current state.
								host.refreshFolderTree(rootName);
							}
						}
					});
				}
			}).start();
		} else if (this.isReady() && this.host != null) {
			// A pending open from the history list takes this resume: the flag is reset and the
			// root listing is skipped.
			if (HistoryFileList.pendingOpen)
				HistoryFileList.pendingOpen = false;
			else
				this.host.setPathAndRefresh(rootName);
		}
	}

	@Override
	public final boolean canGoUp() {
		return true;
	}

	@Override
	public final boolean isAccessible(String path) {
		return true;
	}

	@Override
	public final boolean isProtected(String path) {
		return true;
	}

	@Override
	public final boolean isLocal() {
		return false;
	}

	@Override
	public final boolean isRemote() {
		return true;
	}

	@Override
	public final boolean supportsSorting() {
		return false;
	}

	@Override
	public final boolean isLoading() {
		return this.authorizing;
	}

	@Override
	public final String[] getTags() {
		// The three tags are the current folder id ("" with an empty stack), the last downloaded
		// file id, and an empty string.
		String folderId = pathStack.currentTitle();
		return new String[] { folderId == null ? "" : folderId, lastFileId, "" };
	}
}
