/*
 * Connects the file browser to Amazon Cloud Drive as a FileProvider. The constructor asks for an
 * auth token, and the shared static cloudDriveClient is built once a token arrives; isReady checks
 * for that client. Folder contents come from ListFolderTask, which fills folderEntries and
 * fileEntries and then calls onFolderListed. The mode field, set by listFolder just before the
 * task starts, tells onFolderListed whether to hand the listing to the host, open a file, or keep
 * walking a path. openPath splits a slash path into pathSegments and walks it one folder per
 * listing through navigateSegment and onFolderListed, pushing each resolved name and id onto
 * pathStack.
 */
package garlera.applications.filemanager.cloud;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.amazon.clouddrive.AmazonCloudDriveClient;
import com.amazon.clouddrive.auth.AmazonAuthorizationConnectionFactory;
import com.amazon.clouddrive.configuration.AccountConfiguration;
import com.amazon.clouddrive.configuration.ClientConfiguration;
import com.amazon.clouddrive.model.CreateNodeRequest;
import com.amazon.clouddrive.model.CreateNodeResponse;
import com.amazon.identity.auth.device.authorization.api.AmazonAuthorizationManager;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Future;

import garlera.applications.allmakers.MainGarleRaClass;
import garlera.applications.allmakers.DrawableIds;
import garlera.applications.allmakers.StringIds;
import garlera.applications.allmakers.AppUtils;
import garlera.applications.filemanager.FileBrowserFragment;
import garlera.applications.filemanager.FileEntry;
import garlera.applications.filemanager.FileItem;
import garlera.applications.filemanager.FileItemView;
import garlera.applications.filemanager.FileProvider;
import garlera.applications.filemanager.HistoryFileList;
import garlera.applications.filemanager.KeyValueTable;
import garlera.applications.filemanager.ListingResult;
import garlera.applications.filemanager.PathStack;
import garlera.applications.filemanager.PickerMode;

public class AmazonFileManager implements FileProvider
{

	private String pendingFileName;
	final static String TAG = AmazonFileManager.class.getName();
	public static String rootName = "Amazon Cloud Drive";
	private static final String [] SCOPES = {"clouddrive:read", "clouddrive:write", "profile"};

	FileBrowserFragment host;
	/**
	 * Static, so every instance shares one segment list; when the path starts with a slash, index
	 * 0 holds the root name, and onFolderListed reads entries by index or takes the last one as
	 * the target.
	 */
	public static Vector<String> pathSegments = new Vector<String>();
	/**
	 * Title and id pairs for the folders walked so far; loadFiles resolves paths through it and
	 * getTags shows its current title.
	 */
	private PathStack pathStack = new PathStack();
	private String separator = "/";
	/**
	 * Set by openPath and cleared when a walk ends or fails, so an openPath call during a running
	 * walk is ignored.
	 */
	private boolean busy = false;
	private FileEntry pendingRequest;
	private boolean authorizing;
	private String logicalPath;
	/**
	 * Filled by ListFolderTask with rows of name, date or size text and node id; onFolderListed
	 * looks up ids by name with getValueByKey.
	 */
	KeyValueTable folderEntries;
	KeyValueTable fileEntries;
    private String fileName;
    /**
     * True while a path walk should end at a file (openItem, onNavigate), false when it should end
     * at a folder (loadFiles).
     */
    private boolean saveMode = false;
	public static void resetClient() {
		cloudDriveClient = null;
	}

	/**
	 * Static and replaced by each new instance's constructor, so all instances use the
	 * authorization manager built last.
	 */
	static AmazonAuthorizationManager authManager;
	static AmazonCloudDriveClient cloudDriveClient;
	private static String lastRequestPath;

	public boolean initFailed;
	public AmazonFileManager(FileBrowserFragment host) {
		this.host = host;
		final Bundle options = Bundle.EMPTY;
		try {
			// An IllegalArgumentException from building the manager or requesting the token sets
			// initFailed instead of propagating.
			authManager = new AmazonAuthorizationManager(AppUtils.getActivity(), options);
			authManager.getToken(SCOPES, new TokenAuthListener(this));
		} catch (IllegalArgumentException ex) {
		    this.initFailed = true;
		}
	}
	/**
	 * Tells onFolderListed what the pending listing is for: noIndex hands it to the host,
	 * posSkipped opens the last segment as a file, posUnset opens it as a folder, and any other
	 * value is the index of the next segment to resolve.
	 */
	int mode;
	private String currentId = null;

	/**
	 * Chooses the next listing of a path walk, given the id of the folder that holds
	 * pathSegments[segmentIndex]. For /a/b.txt the segments are root, a, b.txt:
	 * navigateSegment(root id, 1) lists the root with mode 1, onFolderListed finds the id of a and
	 * calls navigateSegment(id of a, 2); as 2 is the last index, a is listed with posSkipped in
	 * save mode or posUnset otherwise. An index past the last segment, as from an empty path, ends
	 * the walk with loadFailed.
	 */
	private void navigateSegment(String folderId, int segmentIndex) {
		// A null id means the previous segment's name was not found among the listed folders.
		if (folderId == null) {
			AppUtils.showResourceMessage(StringIds.loadFailed);
			busy = false;
			return;
		}
		if (this.saveMode) {
		    if (segmentIndex == pathSegments.size() - 1) {
		        this.listFolder(folderId, FileBrowserFragment.posSkipped);
		    }
		    else if (segmentIndex < pathSegments.size() - 1) {
		        this.listFolder(folderId, segmentIndex);
		    } else {
		        busy = false;
	            AppUtils.showResourceMessage(StringIds.loadFailed);
		    }
		} else if (segmentIndex == pathSegments.size() - 1) {
		    this.listFolder(folderId, FileBrowserFragment.posUnset);
		} else if (segmentIndex < pathSegments.size() - 1) {
			this.listFolder(folderId, segmentIndex);
		}

		else {
			busy = false;
            AppUtils.showResourceMessage(StringIds.loadFailed);
		}
	}

	private void openPath(String pPath, boolean saveMode) {
		if (busy)
			return;
		busy = true;
		currentId = null;
		this.saveMode = saveMode;
		// A leading slash gives an empty first element, which becomes the root name so segment 0
		// stands for the root and the walk starts at index 1.
		String[] tmpArray = pPath.split("/");
		if (tmpArray[0].length() == 0) {
			tmpArray[0] = rootName;
		}
		pathSegments.clear();
		for (int i = 0; i < tmpArray.length; ++i) {
			pathSegments.add(tmpArray[i]);
		}
		pathStack.reset();
		// The placeholder id is swapped for the real root id inside ListFolderTask before the
		// first listing.
		pathStack.push(rootName, "AMAZON_CLOUD_DRIVE_ROOT_ID");
		this.navigateSegment("AMAZON_CLOUD_DRIVE_ROOT_ID", 1);
	}


	/**
	 * Empty ids are dropped without listing. mode is set before the task starts because
	 * onFolderListed reads it only when the task finishes, and another listFolder before then
	 * overwrites it.
	 */
	private void listFolder(String folderId, int listIndex) {
		assert folderId != null;
		if (folderId.length() == 0) {
			return;
		}
		AmazonFileManager.lastRequestPath = folderId;
		FileBrowserFragment.showProgress(StringIds.pleaseWait);
		this.mode = listIndex;
		ListFolderTask task = new ListFolderTask(this, folderId);
		task.execute();
	}

	// Called once authorization succeeded: refreshes the host and creates the cloud drive client.
	static void connectClient(AmazonFileManager manager) {
		AppUtils.getActivity().runOnUiThread(new LoginRunnable(manager));
		cloudDriveClient = new AmazonCloudDriveClient(new AccountConfiguration(new AmazonAuthorizationConnectionFactory(authManager, AmazonScopes.SCOPES)),
				new ClientConfiguration("ExampleApp/1.0"));
	}

	static void refreshEntriesOnUiThread(AmazonFileManager manager) {
		AppUtils.getActivity().runOnUiThread(new ReauthorizeRunnable(manager));
	}

	// Token or sign-in listeners: a token creates the client, anything else only refreshes the host.
	final void onLoginSucceeded() {
		connectClient(this);
	}

	final void onLoginFailed() {
		refreshEntriesOnUiThread(this);
	}

	@Override
	public final void confirmDelete(View view, String fullPath) {
		FileItemView fileItemView = (FileItemView) view;
		FileItem entry = fileItemView.getItem();
		// The row's data is the node id; without one the host is told the delete failed and
		// nothing is sent.
		this.currentId = (String) entry.getData();
		if (this.currentId != null && this.currentId.length() != 0) {
			MoveToTrashTask task = new MoveToTrashTask(this, currentId, view);
			task.execute();
		} else {
			this.host.onFolderDeleted(false, view);
		}
	}

	@Override
	public final void onRename(View view, String path, String newName) {
		FileItemView fileItemView = (FileItemView) view;
		FileItem entry = fileItemView.getItem();
		this.currentId = (String) entry.getData();
		// Only the part after the last slash is sent, and only when a slash exists past position
		// 0: docs/new.txt gives i = 4 and the name new.txt, while a bare new.txt sends nothing.
		final int i = newName.lastIndexOf('/');
		if (i > 0) {
			final String name = newName.substring(i + 1);
			if (this.currentId != null && this.currentId.length() != 0) {
				RenameTask task = new RenameTask(this, currentId, view, name);
				task.execute();
			}
		}
	}

	@Override
	public final void openItem(String fullPath, int kind, String fileName) {
		String selection;
		String dbPath;
		// posSkipped means the item is reached by walking its full path in save mode, ending in
		// onFolderListed's posSkipped branch.
		if (kind == FileBrowserFragment.posSkipped) {
			this.fileName = fileName;
			this.logicalPath = fullPath;
			this.openPath(fullPath, true);
			return;
		}
		selection = this.host.getCurrentSelection();
		this.logicalPath = fullPath;
		if (selection == null || selection.equals(""))
			this.host.setFileNameText(fileName);
		else {
			if (this.host.getPickerType() != PickerMode.FILE_SAVE) {
				int slash = logicalPath.indexOf("/");
				// logicalPath must contain a slash; the part from the first slash on becomes
				// dbPath, so Amazon Cloud Drive/docs/a.txt gives /docs/a.txt.
				dbPath = logicalPath.substring(slash);
				this.host.onFileDownloaded(dbPath, fileName, logicalPath);
				Log.d("SMFileManager", "dbPath="+dbPath+", logicalPath="+logicalPath);
			}
			else
			    this.host.setFileNameText(fileName);
		}
	}

    public final void uploadFile(String folderId, File source) {
		UploadTask task = new UploadTask(this, folderId, source);
		task.execute();
	}

	@Override
	public final void onFileStateChanged(String iFilename, File file, boolean newFile) {
		Log.d("Amazon saveFile", "iFilename="+iFilename+", file="+file.getName()+", createBackup="+newFile);
		CloudUploadTask task = new CloudUploadTask(this, iFilename, file, newFile);
		task.execute();
	}

    public final void onFolderListed(Vector<String[]> allFolders, Vector<String[]> allFiles) {
		// A plain listing ends the walk: the host gets both tables with the entry kept by
		// loadFiles.
		if (this.mode == FileBrowserFragment.noIndex) {
			this.busy = false;
			ListingResult result = new ListingResult(allFolders, allFiles, this, this.pendingRequest);
			this.host.onListingLoaded(result);
			return;
		} else if (mode == FileBrowserFragment.posSkipped) {
			// File target: the last segment is looked up among the files just listed.
			currentId = this.fileEntries.getValueByKey(pathSegments.get(pathSegments.size() - 1));
			busy = false;
			if (currentId == null) {
				AppUtils.showResourceMessage(StringIds.fileNotFound);
				// A missing file shows fileNotFound and closes the dialog with 0, then still falls
				// through to set the file name below.
				MainGarleRaClass.thisClass.cancelFileDialog(0);
			}
			if (currentId != null && !currentId.equals("")) {
			    // A save picker only gets the name; nothing is downloaded.
			    if (this.host.getPickerType() == PickerMode.FILE_SAVE) {
			        this.host.setFileNameText(this.fileName);
			        return;
			    }
				try {
					// Otherwise the file is downloaded into a temp file; if the temp file cannot
					// be created, only the name is set.
					File file = AppUtils.createTempFile(this.fileName);
					DownloadTask task = new DownloadTask(this, currentId, file);
					task.execute();
					return;
				} catch (IOException ex) {
					AppUtils.logDebug("cannot create file.");
				}
			}
			this.host.setFileNameText(this.fileName);
		} else if (this.mode == FileBrowserFragment.posUnset) {
			// Folder target: the last segment is looked up among the folders, pushed, and listed
			// with noIndex so the host receives its contents.
			this.currentId = this.folderEntries.getValueByKey(pathSegments.get(pathSegments.size() - 1));
			busy = false;
			// No folder of that name: reported as a failed load, as navigateSegment does.
			if (currentId == null) {
				AppUtils.showResourceMessage(StringIds.loadFailed);
				return;
			}
			pathStack.push(pathSegments.get(pathSegments.size() - 1), currentId);
			this.listFolder(currentId, FileBrowserFragment.noIndex);
			return;
		} else {
			// Intermediate segment: the name at index mode is resolved and pushed even when not
			// found; a null id then stops the walk in navigateSegment.
			final String currentId = this.folderEntries.getValueByKey(pathSegments.get(this.mode));
			pathStack.push(pathSegments.get(mode), currentId);
			navigateSegment(currentId, this.mode + 1);
		}
	}

	@Override
	public final void loadFiles(FileEntry entry) {
		this.pendingRequest = entry;
		String folderId = null;
		// The root resets pathStack to one root entry whose id is null, while the listing uses the
		// placeholder id.
		if (entry.path.equals(rootName)) {
			folderId = "AMAZON_CLOUD_DRIVE_ROOT_ID";
			pathStack.reset();
			pathStack.push(rootName, null);
		} else if (entry.hasPreview && entry.name != null && entry.name.length() != 0)
			folderId = entry.name;
		else {
			String type = this.host.getCurrentSelection();
			folderId = pathStack.navigate(entry.path, type);
		}
		// A path with no known id falls back to a full walk from the root that ends at a folder.
		if (folderId == null) {
			openPath(entry.path, false);
			return;
		}
		Log.d(AmazonFileManager.TAG, "request path=" + entry.path + "; folderId=" + folderId);
		this.listFolder(folderId, FileBrowserFragment.noIndex);
	}

	@Override
	public final boolean createFolder(String addFolder, String folderName) {
		Log.d(rootName, "addFolder=" + addFolder + "; " + folderName);
		FileBrowserFragment.showProgress(StringIds.pleaseWait);
		CreateNodeRequest request = new CreateNodeRequest(folderName, "FOLDER");
		List<String> parents = new Vector<String>();
		if (!rootName.equals(addFolder))
			parents.add(pathStack.currentTitle());
		request.setParents(parents);

		Future<CreateNodeResponse> futureCreate = cloudDriveClient.createNodeAsync(request, new CreateFolderHandler(this));
		// Polls the future until the service answers so the refresh below sees the new folder; the
		// calling thread is held until then, and true is returned whatever the outcome, with
		// failures shown by CreateFolderHandler.
		while (!futureCreate.isDone()) {
		}
		FileBrowserFragment.hideProgress();
		this.host.refreshList();
		return true;
	}

	@Override
	public final boolean checkNewFolder(String newFolder, Vector<String[]> vFiles, String currentFolder) {
		boolean isChecked = false;
		// Compares with the first column of each row ignoring case, so Docs matches an existing
		// docs; an empty list gives false.
		for (String[] strings : vFiles) {
			if (strings[0].equalsIgnoreCase(newFolder)) {
				isChecked = true;
				break;
			}
		}
		return isChecked;
	}

	@Override
	public final String getPath() {
		return rootName;
	}

	@Override
	public final void onNavigate(String absPath) {
		// absPath must start with rootName: Amazon Cloud Drive/docs/a.txt becomes /docs/a.txt with
		// a.txt as fileName, then is walked in save mode.
		String tmpPath = absPath.substring(rootName.length());
		File file = new File(tmpPath);
		this.fileName = file.getName();
		this.logicalPath = tmpPath;
		openPath(tmpPath, true);
	}

	public final void showFile(String path, String iFilename) {
		this.pendingFileName = iFilename;
		final int i = path.lastIndexOf('/');
		// The host gets the local file path, its last segment as name, and the cloud path built
		// from rootName and logicalPath.
		this.host.onFileDownloaded(path, path.substring(i + 1), rootName + logicalPath);
	}

	@Override
	public final String getFilter() {
		return this.separator;
	}

	@Override
	public final String toDisplayName(String entryName) {
		return entryName;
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
	public final void notifyUnavailable() {
		// isLoading reports true from here until onResume clears the flag, also when no network is
		// available and no authorization starts.
		authorizing = true;
		if (AppUtils.isNetworkConnected()) {
			final Bundle options = Bundle.EMPTY;
			authManager.authorize(SCOPES, options, new AuthLoginListener(this));
		}
		else {
			AppUtils.showResourceMessage(StringIds.noConnection);
		}
	}

	@Override
	public final boolean isProtected(String path) {
		return true;
	}

	@Override
	public final void release() {
		// SignOutListener drops the client and refreshes the tree later; the host goes to root
		// right away without waiting.
		authManager.clearAuthorizationState(new SignOutListener(this));
		this.host.goRoot();
	}

	@Override
	public final boolean isReady() {
		// The client exists only after a token arrived and is null again after resetClient.
		return AmazonFileManager.cloudDriveClient != null;
	}

	@Override
	public final String getSubtitle() {
		String msg;
		if (this.isReady()) {
			msg = FileBrowserFragment.getLocalizedString(StringIds.connectedInfo);
		}
		else {
			msg = FileBrowserFragment.getLocalizedString(StringIds.notConnectedInfo);
		}
		Log.d("amazon", "info");
		return msg;
	}

	@Override
	public final boolean isLoading() {
		return this.authorizing;
	}

	@Override
	public final String[] getTags() {
		String title = this.pathStack.currentTitle();
		if (title == null)
			title = "";
		if (this.pendingFileName == null)
			this.pendingFileName = "";
		// Three entries: current folder title, the last value given to showFile, and an empty
		// third; nulls become empty strings.
		String[] items = new String[] { title, pendingFileName, "" };
		return items;
	}

	@Override
	public final int getIconId() {
		return DrawableIds.amazonCloudDrive;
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
	public final void onResume() {
		this.authorizing = false;
		if (this.isReady() && this.host != null) {
			// A pending open from the history list consumes the flag once instead of jumping to
			// the root.
			if (HistoryFileList.pendingOpen)
				HistoryFileList.pendingOpen = false;
			else
				this.host.setPathAndRefresh(rootName);
		}
	}

	@Override
	public final boolean supportsSorting() {
		return false;
	}

}
