/*
 * Connects the file browser dialog to a OneDrive account: it lists folders, opens and saves files,
 * uploads, renames, deletes, creates folders and handles sign-in and sign-out. Listings return
 * item ids, so a slash path such as "OneDrive/a/b" is resolved by a walk. startNavigation splits
 * the path into pathSegments, and each listing that loadFolder requests comes back to
 * FolderListCallback. FolderListCallback finds the next segment's id and calls navigateLevel again
 * until the last segment is reached. The callbacks read and write this object's package fields,
 * and the static client is created on first use while a session is set.
 */
package garlera.applications.filemanager.onedrive;

import android.util.Log;
import android.view.View;

import com.c.a.ah;
import com.c.a.as;
import com.c.a.bp;
import com.c.a.cg;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.DrawableIds;
import garlera.applications.allmakers.MainGarleRaClass;
import garlera.applications.allmakers.NativeCommandBridge;
import garlera.applications.allmakers.StringIds;
import garlera.applications.filemanager.FileBrowserFragment;
import garlera.applications.filemanager.FileEntry;
import garlera.applications.filemanager.FileItemView;
import garlera.applications.filemanager.FileProvider;
import garlera.applications.filemanager.KeyValueTable;
import garlera.applications.filemanager.ListingResult;
import garlera.applications.filemanager.PathStack;
import garlera.applications.filemanager.PickerMode;
import garlera.applications.filemanager.StringList;

public class OneDriveBrowser implements FileProvider
{
	public OneDriveBrowser(FileBrowserFragment dlg)
	{
		dialog = dlg;
		pathStack = new Stack<String>();
	}
	
	FileBrowserFragment dialog;
	/**
	 * The latest listing, replaced by FolderListCallback each time; each row is name, display text
	 * and item id.
	 */
	KeyValueTable folders = null, files = null;
	/**
	 * Shared by all instances; getClient creates it once a session exists.
	 */
	static as client = null;
	/**
	 * Pairs of folder name and id from the root down; reset to the root pair whenever listing or
	 * walking starts from the top.
	 */
	PathStack pathMap = new PathStack();
	/**
	 * True while a walk runs; startNavigation drops new walks until it is cleared.
	 */
	boolean navigating = false;
	/**
	 * Parts of the path being walked, split on '/'. Index 0 is never looked up, because the walk
	 * starts at index 1.
	 */
	public static Vector<String> pathSegments = new Vector<String>();
	String currentPath = null;
	private ah loginHelper;
	private FileEntry pendingRequest;
	boolean loggingIn;
	private boolean pickFolder = false;
	/**
	 * The id of the folder last requested by loadFolder; createFolder creates inside it.
	 */
	static String remotePath;
	private String saveFileName, logicalPath, displayName;
	private Stack<String> pathStack;
	/**
	 * An upload held until a walk's final step, plus whether it is a move; uploadWaiting consumes
	 * both.
	 */
	private File uploadContent;
	private boolean uploadBackup;

	/**
	 * Picks the folder id to list. That is the root id for "OneDrive", the entry's name when it
	 * has a preview and a non-empty name, and otherwise the id that pathMap gives for the path.
	 * When none is found it walks the path from the root instead.
	 */
	@Override public final void loadFiles(FileEntry entry)
	{
		this.pendingRequest = entry;
		// Drops any waiting upload, so a walk started here ends in a listing, not an upload.
		uploadContent = null;
		// This local shadows the static field; only loadFolder sets the field.
		String remotePath = null;
		
		if (entry.path.equals("OneDrive"))
		{
			remotePath = "me/skydrive";
			pathMap.reset();
			pathMap.push("OneDrive", "me/skydrive");
		}
		else if (entry.hasPreview && entry.name != null && entry.name.length() != 0)
			remotePath = entry.name;
		else
		{
			String currentPath = dialog.getCurrentSelection();
			remotePath = pathMap.navigate(entry.path, currentPath);
		}
		
		if (remotePath == null)
		{
			startNavigation(entry.path, false);
			return;
		}

		loadFolder(remotePath, FileBrowserFragment.noIndex);
	}
	
	@Override public final String getPath()
	{
		return "OneDrive";
	}
	
	@Override public final String getFilter()
	{
		return "me/skydrive";
	}

	@Override public final String toDisplayName(String relativePath)
	{
		return relativePath;
	}

	/**
	 * One step of a walk: lists folder path and asks FolderListCallback to resolve
	 * pathSegments[navigationLevel]. For "OneDrive/a/b" (size 3), level 1 passes mode 1, and level
	 * 2, the last index, passes posSkipped or posUnset. A level past the end reports an access
	 * error and ends the walk.
	 */
	void navigateLevel(String path, int navigationLevel)
	{
		if (path == null)
		{
			AppUtils.showResourceMessage(StringIds.accessError);
			navigating = false;
			return;
		}
		
		// pickFolder only changes the final step: when true, the last segment is looked up among
		// files (posSkipped), and otherwise among folders (posUnset).
		if (pickFolder)
		{
			if (navigationLevel == pathSegments.size() - 1)
				loadFolder(path, FileBrowserFragment.posSkipped);
			else if (navigationLevel < pathSegments.size() - 1)
				loadFolder(path, navigationLevel);
			else
			{
				navigating = false;
				AppUtils.showResourceMessage(StringIds.accessError);
				return;
			}
		}
		else
		{
			if (navigationLevel == pathSegments.size() - 1)
				loadFolder(path, FileBrowserFragment.posUnset);
			else if (navigationLevel < pathSegments.size() - 1)
				loadFolder(path, navigationLevel);
			else
			{
				navigating = false;
				AppUtils.showResourceMessage(StringIds.accessError);
				return;
			}
		}
	}

	/**
	 * Starts a walk from the root only when none is running; a call meanwhile is ignored.
	 */
	private void startNavigation(String path, boolean pickFolder)
	{
		if (!navigating)
		{
			navigating = true;
			currentPath = null;
			this.pickFolder = pickFolder;
			// "OneDrive/a/b.prd" splits into ["OneDrive","a","b.prd"] and "/a/b.prd" into
			// ["","a","b.prd"], so either way "a" sits at index 1.
			String[] segments = path.split("/");
			pathSegments.clear();
			for (int i = 0; i < segments.length; i++)
				pathSegments.add(segments[i]);
			
			pathMap.reset();
			pathMap.push("OneDrive", "me/skydrive");
			navigateLevel("me/skydrive", 1);
		}
	}

	@Override public final boolean canGoUp()
	{
		return true;
	}
	
	@Override public final boolean isAccessible(String path)
	{
		return true;
	}

	@Override public final boolean isLocal()
	{
		return false;
	}

	/**
	 * Starts the interactive login only when the network is connected; loggingIn stays true until
	 * LoginListener gets the answer.
	 */
	@Override public final void notifyUnavailable()
	{
		if (AppUtils.isNetworkConnected())
		{
			FileBrowserFragment.showProgress(StringIds.pleaseWait);
			loggingIn = true;
			loginHelper = new ah(AppUtils.getActivity(), DeviceKeyStore.clientId);
			loginHelper.a(AppUtils.getActivity(), Arrays.asList(DeviceKeyStore.scopes), new LoginListener(this));
		}
		else
			AppUtils.showResourceMessage(StringIds.noConnection);
	}

	@Override public final boolean isProtected(String path)
	{
		return true;
	}

	@Override public final void onFileStateChanged(String relativePath, File fileContent, boolean isMove)
	{
		// The target is the folder of relativePath ("OneDrive/a/b.prd"): the drive root, or a
		// folder whose id a walk from the root finds; FolderListCallback then calls uploadWaiting.
		String folder = relativePath.substring(0, relativePath.lastIndexOf('/'));
		// relativePath must contain a '/'. The root's id is known, so a file there uploads at once
		// without a walk.
		if (folder.equals("OneDrive"))
			uploadTo("me/skydrive", fileContent, isMove);
		else
		{
			// Held until the walk ends. If loadFiles clears it first, that final step lists the
			// folder instead.
			uploadContent = fileContent;
			uploadBackup = isMove;
			startNavigation(folder, false);
		}
	}

	/** Uploads the file into the folder with the id; isMove first renames the remote copy to its backup name. */
	final void uploadTo(String folderId, File fileContent, boolean isMove)
	{
		if (isMove)
			new RenameTask(this, folderId, fileContent).execute();
		else
			uploadFile(folderId, fileContent);
	}

	/** Uploads into the folder the file whose walk ends there; false when no upload waits. */
	final boolean uploadWaiting(String folderId)
	{
		File fileContent = uploadContent;
		if (fileContent == null)
			return false;
		// Cleared before uploading so that a later walk does not upload the same file again.
		uploadContent = null;
		uploadTo(folderId, fileContent, uploadBackup);
		return true;
	}

	/**
	 * Drops the eight characters of "OneDrive": "OneDrive/a/b.prd" becomes "/a/b.prd". It keeps
	 * "b.prd" as the name to save, then walks to the file.
	 */
	@Override public final void onNavigate(String path)
	{
		path = path.substring(8);
		String fileName = new File(path).getName();
		saveFileName = fileName;
		logicalPath = path;
		startNavigation(path, true);
	}

	@Override public final void openItem(String relativePath, int position, String displayName)
	{
		if (position == FileBrowserFragment.posSkipped)
		{
			saveFileName = displayName;
			// Kept without the "OneDrive" prefix, as onNavigate does; showSavedFile adds it back.
			logicalPath = relativePath.substring(8);
			startNavigation(relativePath, true);
		}
		else
		{
			String currentPath = dialog.getCurrentSelection();
			logicalPath = relativePath;
			if (currentPath == null || currentPath.equals(""))
				dialog.setFileNameText(displayName);
			else
			{
				if (dialog.getPickerType() == PickerMode.FILE_SAVE)
					dialog.setFileNameText(displayName);
				else
				{
					// The path from the first slash on, e.g. "OneDrive/a/b.prd" gives "/a/b.prd".
					String dbPath = logicalPath.substring(logicalPath.indexOf("/"));
					dialog.onFileDownloaded(dbPath, displayName, logicalPath);
					Log.d("SMFileManager", "dbPath=" + dbPath + ", logicalPath=" + logicalPath);
				}
			}
		}
	}

	public final void openDialog(Vector<String[]> folders, Vector<String[]> files)
	{
		ListingResult listingResult = new ListingResult(folders, files, this, pendingRequest);
		dialog.onListingLoaded(listingResult);
	}

	public final void uploadFile(String remotePath, File fileContent)
	{
		as onedriveClient = getClient();
		FileBrowserFragment.showProgress(StringIds.pleaseWait);
		// The file is sent under its own local name; UploadFinishCallback hides this progress and
		// closes the dialog.
		onedriveClient.a(remotePath, fileContent.getName(), fileContent, cg.Overwrite, new UploadFinishCallback(this));
	}

	/**
	 * The field displayName takes the remote id for getTags, while the local variable of the same
	 * name holds the temp file's name. dbPath puts the prefix back, so "/a/b.prd" becomes
	 * "OneDrive/a/b.prd".
	 */
	public final void showSavedFile(String localPath, String remotePath)
	{
		displayName = remotePath;
		int slashPos = localPath.lastIndexOf('/');
		String displayName = localPath.substring(slashPos + 1);
		String dbPath = "OneDrive" + logicalPath;
		dialog.onFileDownloaded(localPath, displayName, dbPath);
	}

	@Override public final void confirmDelete(View view, String path)
	{
		// The item id comes from the view's item data; path is not used.
		currentPath = (String) ((FileItemView) view).getItem().getData();
		FileBrowserFragment.showProgress(StringIds.pleaseWait);
		client.a(currentPath, new DeleteCallback(this, view));
	}

	/**
	 * Called at a file walk's end with the file's id. A null or empty id, or a save picker, only
	 * fills the name field. Otherwise it passes the id plus "/content" and a new temp file named
	 * saveFileName to the client, and UploadCallback shows that file. If the temp file cannot be
	 * created, only the name is filled.
	 */
	public final void saveFile(String path)
	{
		if (path == null || path.equals(""))
		{
			dialog.setFileNameText(saveFileName);
			return;
		}
		
		if (dialog.getPickerType() == PickerMode.FILE_SAVE)
		{
			dialog.setFileNameText(saveFileName);
			return;
		}
		
		File fileToSave;
		try
		{
			fileToSave = AppUtils.createTempFile(saveFileName);
			FileBrowserFragment.showProgress(StringIds.pleaseWait);
			as cclient = getClient();
			cclient.a(path + "/content", fileToSave, new UploadCallback(this, fileToSave, path));
		}
		catch (IOException e)
		{
			AppUtils.logDebug("cannot create file.");
			dialog.setFileNameText(saveFileName);
			return;
		}
	}

	@Override public final void onResume()
	{
		loggingIn = false;
		// Clearing loggingIn makes isLoading report false after a resume.
		bp.a();
	}

	@Override public final void onRename(View view, String original, String newName)
	{
		currentPath = (String) ((FileItemView) view).getItem().getData();
		// Keeps only the last part of the new name, the name within its folder.
		newName = newName.substring(newName.lastIndexOf('/') + 1);
		FileBrowserFragment.showProgress(StringIds.pleaseWait);
		JSONObject data = new JSONObject();
		try
		{
			data.put("name", newName);
		}
		catch (JSONException e)
		{
			AppUtils.showMessage("Error renaming file: " + e.getMessage());
		}
		client.b(currentPath, data, new RenameCallback(this, view));
	}

	@Override public final boolean isLoading()
	{
		return loggingIn;
	}

	@Override public final boolean isReady()
	{
		// A session exists only after LoginListener stores one, and release clears it again.
		return MainGarleRaClass.mSkyDriveSession != null;
	}

	@Override public final String getSubtitle()
	{
		String subtitle = "";
		if (isReady())
			subtitle = FileBrowserFragment.getLocalizedString(StringIds.signedIn);
		else
			subtitle = FileBrowserFragment.getLocalizedString(StringIds.notSignedIn);
		
		return subtitle;
	}

	@Override public final boolean supportsSorting()
	{
		return false;
	}

	/**
	 * Creates the folder inside remotePath, the folder last requested, sending fileName as both
	 * name and description. It returns false at once; CreateFolderCallback lists the folder again
	 * later.
	 */
	@Override public final boolean createFolder(String relativePath, String fileName)
	{
		pathMap.currentTitle();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("name", fileName);
		data.put("description", fileName);
		FileBrowserFragment.showProgress(StringIds.pleaseWait);
		client.a(remotePath, new JSONObject(data), new CreateFolderCallback(this));
		return false;
	}

	/**
	 * Signs out: clears the session and overwrites the "skyDrive" preference with a list holding
	 * only the current time, then returns the dialog to its root.
	 */
	@Override public final void release()
	{
		MainGarleRaClass.mSkyDriveSession = null;
		StringList connectionData = new StringList();
		connectionData.add(String.valueOf(System.currentTimeMillis()));
		NativeCommandBridge.storePrefBytes(null, "skyDrive", connectionData.toBytes(), false);
		dialog.goRoot();
		dialog.refreshEntries();
	}

	@Override public final boolean isRemote()
	{
		return true;
	}

	/**
	 * Returns the current folder title, the displayName set by showSavedFile, and an empty third
	 * tag. Nulls become "", and the displayName field itself keeps the "".
	 */
	@Override public final String[] getTags()
	{
		String folderName = pathMap.currentTitle();
		if (folderName == null)
			folderName = "";

		if (displayName == null)
			displayName = "";
		
		return new String[] { folderName, displayName, "" };
	}

	/**
	 * True when any row's first column equals name ignoring case, e.g. "Docs" matches "docs".
	 */
	@Override public final boolean checkNewFolder(String name, Vector<String[]> foldersList, String currentRemotePath)
	{
		for (String[] folder : foldersList)
		{
			if (folder[0].equalsIgnoreCase(name))
				return true;
		}
		
		return false;
	}

	/**
	 * Gives null while no session is set. Otherwise it returns the shared client, which is created
	 * on the first such call.
	 */
	public final as getClient()
	{
		as onedriveClient = null;
		if (isReady())
		{
			if (client == null)
				client = new as(MainGarleRaClass.mSkyDriveSession);
			onedriveClient = client;
		}

		return onedriveClient;
	}
	
	/**
	 * Lists a folder by sending its id plus "/files". An empty id does nothing. Without a client,
	 * the dialog is cancelled with an access error. remotePath is set first, so createFolder and
	 * CreateFolderCallback work on the folder being listed.
	 */
	void loadFolder(String path, final int navigationMode)
	{
		// This check runs only with assertions enabled; otherwise a null path fails at length().
		assert path != null;
		if (path.length() == 0)
			return;
		
		remotePath = path;
		FileBrowserFragment.showProgress(StringIds.pleaseWait);
		as onedriveClient = getClient();
		if (onedriveClient == null)
		{
			AppUtils.showResourceMessage(StringIds.accessError);
			FileBrowserFragment.hideProgress();
			MainGarleRaClass.thisClass.cancelFileDialog(0);
			return;
		}
		onedriveClient.b(path + "/files", new FolderListCallback(this, navigationMode));
	}

	@Override public final int getIconId()
	{
		return DrawableIds.oneDrive;
	}
}
