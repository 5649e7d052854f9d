/*
 * Presents an Evernote account as a tree for the file browser: the service root lists notebooks, a
 * path with one slash lists a notebook's notes, and deeper paths list a note's attachments. Each
 * browse, create, rename, delete, upload or reopen request becomes a NoteSyncTask, built with the
 * shared session client and run in the background. loadNoteTree, openFolder, onOperationFinished
 * and finishView pass listings, downloads and outcomes on to the host fragment. The session client
 * and the note, folder and resource names are static, so every instance shares them. Sign-in goes
 * through a web view activity, and onResume handles the return from it.
 */
package garlera.applications.filemanager.connection;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.evernote.client.oauth.android.AuthenticationResult;
import com.evernote.client.oauth.android.OAuthEvernoteWebviewActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.CloudService;
import garlera.applications.allmakers.DrawableIds;
import garlera.applications.allmakers.MainGarleRaClass;
import garlera.applications.allmakers.StringIds;
import garlera.applications.filemanager.FileBrowserFragment;
import garlera.applications.filemanager.FileEntry;
import garlera.applications.filemanager.FileProvider;
import garlera.applications.filemanager.HistoryFileList;
import garlera.applications.filemanager.ListingResult;
import garlera.applications.filemanager.PickerMode;
import garlera.applications.filemanager.StringList;

public final class EvernoteStorage
implements FileProvider
{

	/**
	 * Shared by every instance; getClient builds it on first use and initClient rebuilds it after
	 * a sign-in.
	 */
	private static com.evernote.client.oauth.android.OAuthContext sessionClient;
	private static HashMap<String, String> cache = new HashMap<>();
	private FileBrowserFragment host;
	public static String serviceName = "Evernote";
	/**
	 * The row view of a pending delete or rename; finishView reports on it and then clears it, so
	 * a second report does nothing.
	 */
	private View view = null;
	/**
	 * True from the start of the sign-in activity until onResume; isLoading reports it.
	 */
	private boolean authenticating;
	private String notebookPath;
	// The tags of the attachment opened last (getTags), which a file dialog's answer carries; static
	// like the session.
	private static String noteGuid;
	private static String folderPath;
	private static String resourceName;
	/**
	 * Path set by openItem or onNavigate, handed to the host together with a downloaded file.
	 */
	private String logicalPath;
	/**
	 * Entry last given to loadFiles; loadNoteTree attaches it to the listing so the host knows
	 * which folder the result belongs to.
	 */
	private FileEntry currentEntry;

	public EvernoteStorage(FileBrowserFragment fileBrowser)
	{
		this.host = fileBrowser;
	}

	private com.evernote.client.oauth.android.OAuthContext getClient()
	{
		if (sessionClient == null)
			initClient();
		return sessionClient;
	}

	private void initClient()
	{
		com.evernote.client.a.a_2 appInfo = new com.evernote.client.a.a_2(NoteSyncTask.consumerKey, NoteSyncTask.consumerSecret, "www.evernote.com", "TextMaker", "1.0.0");
		AuthenticationResult authInfo = null;
		// With a stored token the context starts already signed in; without one it is built
		// unauthenticated and needs the web sign-in first.
		if (isReady())
			authInfo = new AuthenticationResult(MainGarleRaClass.mEvernoteAuthToken, 
					MainGarleRaClass.mEvernoteNoteStoreUrl, MainGarleRaClass.mEvernoteWebApiUrlPrefix, 
					MainGarleRaClass.mEvernoteUserId);
		if (authInfo != null)
			sessionClient = new com.evernote.client.oauth.android.OAuthContext(appInfo, authInfo, NoteSyncTask.getAppDirectory());
		else
			sessionClient = new com.evernote.client.oauth.android.OAuthContext(appInfo, NoteSyncTask.getAppDirectory());
	}

	public final void refresh()
	{
		// Re-lists from the service root, not from the current folder.
		this.host.goRoot();
	}



	public final void openFolder(String downloadPath)
	{
		// Splits at the last slash, so "a/b/c.txt" gives "c.txt"; with no slash lastIndexOf gives
		// -1 and the whole path becomes the name.
		int slashIndex = downloadPath.lastIndexOf('/');
		String fileName = downloadPath.substring(slashIndex + 1);

		host.onFileDownloaded(downloadPath, fileName, this.logicalPath);
	}

  @Override
  public final void confirmDelete(View targetView, String path)
  {
    // Kept so finishView can report the outcome on this view once the task ends.
    this.view = targetView;
    NoteSyncTask deleteTask =
      NoteSyncTask.createDeleteTask(this, getClient(), targetView, path);
    Void[] noArgs = new Void[0];
    deleteTask.execute(noArgs);
  }

  @Override
  public final void onRename(View targetView, String path, String newName)
  {
    this.view = targetView;
    NoteSyncTask renameTask =
      NoteSyncTask.createRenameTask(this, getClient(), targetView, path, newName);
    Void[] noArgs = new Void[0];
    renameTask.execute(noArgs);
  }

	@Override
	public final void openItem(String path, int index, String name)
	{
		this.logicalPath = path;
		String selection = this.host.getCurrentSelection();
		// A slash in the current selection means an item below a notebook, which a REOPEN task
		// fetches again; a bare name is handled here without a task.
		if (selection.contains("/"))
		{
			NoteSyncTask reopenTask = new NoteSyncTask(this, getClient(), NoteCommand.REOPEN, selection, false);
			reopenTask.setItemPath(path);
			reopenTask.execute(new Void[0]);
		}
		else
		{
			folderPath = selection;
			if (host.getPickerType() != PickerMode.FILE_SAVE)
			{
				// Drops everything before the first slash: "Evernote/Work/report.pdf" gives
				// "/Work/report.pdf".
				String dbPath = logicalPath.substring(logicalPath.indexOf("/"));
				host.onFileDownloaded(dbPath, name, logicalPath);
				Log.d("SMFileManager", "dbPath=" + dbPath + ", logicalPath=" + logicalPath);
			}
			else
				host.setFileNameText(name);
		}
	}

	@Override
	public final void onFileStateChanged(String name, File file, boolean overwrite)
	{
		// name, "Evernote/notebook/note/file", is the save's own target: the upload replaces the
		// note's attachment of that file name, or adds one beside the others.
		NoteSyncTask uploadTask = new NoteSyncTask(this, getClient(), NoteCommand.UPLOAD, host.getCurrentSelection(), false);
		uploadTask.setUploadPaths(name, file.getAbsolutePath());
		uploadTask.execute(new Void[0]);
	}

  public final void setPaths(String notebook, String note, String folder, String resource)
  {
    if (notebook != null)
      this.notebookPath = notebook;
    if (note != null)
      this.noteGuid = note;
    if (folder != null)
      this.folderPath = folder;
    if (resource != null)
      this.resourceName = resource;
  }

  public final void loadNoteTree(Vector<String[]> folders,	Vector<String[]> files)
  {
	  host.onListingLoaded(new ListingResult(
			  folders, files, this, currentEntry));
  }

	@Override
	public final void loadFiles(FileEntry entry)
	{
		currentEntry = entry;
		// Chosen by depth, using the slash position against the length of "Evernote": "Evernote"
		// lists notebooks; in "Evernote/Work" the last slash sits at 8, equal to the length, so
		// notes are listed; in "Evernote/Work/Note" it sits at 13, which is greater, so the note's
		// contents are loaded.
		if (entry.path.equals(serviceName))
		{
			NoteSyncTask notebooksTask = new NoteSyncTask(this, getClient(), NoteCommand.GETNOTEBOOKS, null, entry.hasPreview);
			Void[] noArgs = new Void[0];
			notebooksTask.execute(noArgs);
		}
		else if (entry.path.lastIndexOf('/') == serviceName.length())
		{
			// Entries with hasPreview name their notebook themselves; otherwise the host's current
			// selection is used.
			if (entry.hasPreview)
				notebookPath = entry.name;
			else
				notebookPath = host.getCurrentSelection();
			NoteSyncTask notesTask = new NoteSyncTask(this, getClient(), NoteCommand.GETNOTES, notebookPath, entry.hasPreview);
			Void[] noArgs = new Void[0];
			notesTask.execute(noArgs);
		}
		else if (entry.path.lastIndexOf('/') > serviceName.length())
		{
			if (entry.hasPreview)
				noteGuid = entry.name;
			else
				noteGuid = "";
			// With no name to use, the note is entered by its path, and only when signed in;
			// otherwise no task starts.
			if (noteGuid.equals(""))
			{
				if (isReady())
				{
					NoteSyncTask openNoteTask = new NoteSyncTask(this, getClient(), NoteCommand.GOINTONOTE, entry.path, false);
					Void[] noArgs = new Void[0];
					openNoteTask.execute(noArgs);
				}
			}
			else
			{
				NoteSyncTask resourcesTask = new NoteSyncTask(this, getClient(), NoteCommand.GETRESOURCESNOTE, noteGuid, entry.hasPreview);
				Void[] noArgs = new Void[0];
				resourcesTask.execute(noArgs);
			}
		}
	}

	public final void onOperationFinished(boolean success)
	{
		if (success)
			AppUtils.logDebug("success");
		else
			AppUtils.showResourceMessage(StringIds.operationFailed);
				
		// The list is refreshed whether or not the operation succeeded.
		this.host.refreshList();
	}

	@Override
	public final boolean createFolder(String parentPath, String newName)
	{
		String str = this.host.getCurrentSelection();
		  Void[] noArgs;
		// At the root a notebook is created; one level down, a note titled newName in the selected
		// notebook. At deeper levels no task starts, yet true is still returned.
		if (parentPath.equals(serviceName))
		{
			NoteSyncTask createNotebookTask = new NoteSyncTask(this, getClient(), NoteCommand.CREATENOTEBOOK, null, false);
			createNotebookTask.setNotebookName(newName);
			noArgs = new Void[0];
			createNotebookTask.execute(noArgs);
		}
		else if (parentPath.lastIndexOf('/') == serviceName.length())
		{
			NoteSyncTask createNoteTask = new NoteSyncTask(this, getClient(), NoteCommand.CREATENOTE, str, false);
			createNoteTask.setNoteTitle(newName);
			noArgs = new Void[0];
			createNoteTask.execute(noArgs);
		}
		return true;
	}

	@Override
	public final boolean checkNewFolder(String name, Vector<String[]> entries, String path)
	{
		boolean containsNote=false;
		// True when any entry's first column equals name exactly, case included.
		for(String[] note : entries){
			if(note[0].equals(name)){
				containsNote = true;
				break;
			}
		}
		return containsNote;
	}

	@Override
	public final String getPath()
	{
		return serviceName;
	}

	@Override
	public final void onNavigate(String path)
	{
		int i = serviceName.length();
		// Strips the service name, so "Evernote/Work/Note" becomes "/Work/Note".
		String str= path.substring(i);
		this.logicalPath = path;
		NoteSyncTask reopenTask = new NoteSyncTask(this, getClient(), NoteCommand.REOPEN, null, false);
		reopenTask.setItemPath(str);
		reopenTask.clearPendingGuid();
		Void[] noArgs = new Void[0];
		reopenTask.execute(noArgs);
	}

  public final void finishView(boolean flag)
  {
    if(view != null)
    {
      host.onFolderDeleted(flag, view);
      view = null;
    }
  }

  @Override
  public final String getFilter()
  {
    return null;
  }

	@Override
	public final String toDisplayName(String name)
	{
		return name;
	}

	@Override
	public final boolean canGoUp()
	{
		return true;
	}

	@Override
	public final boolean isAccessible(String path)
	{
		// Only paths of exactly three segments, such as "Evernote/Work/Note", count; isProtected
		// returns the opposite.
		String[] parts = path.split("/");
		return parts.length == 3;
	}

	@Override
	public final void notifyUnavailable()
	{
		// The network is checked first, so no sign-in page opens while offline.
		if (!AppUtils.isNetworkConnected())
		{
			AppUtils.showResourceMessage(StringIds.noNetwork);
			return;
		}
		authenticating = true;
		Intent authIntent = new Intent(AppUtils.getActivity(), OAuthEvernoteWebviewActivity.class);
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(AppUtils.getActivity() instanceof Activity))
			authIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppUtils.getActivity().startActivity(authIntent);
	}

	@Override
	public final boolean isProtected(String path)
	{
		String[] protectedPath = path.split("/");
		return protectedPath.length != 3;
	}

	@Override
	public final void release()
	{
		if (sessionClient != null)
			sessionClient.reset();
		// Overwrites the stored login with three empty fields and "-1", so isReady reads false
		// once the stored token is cleared.
		StringList loginInfo = new StringList();
		loginInfo.add("");
		loginInfo.add("");
		loginInfo.add("");
		loginInfo.add("-1");
		MainGarleRaClass.writeLoginInfo(CloudService.EVERNOTE, loginInfo);
		this.host.goRoot();
		this.host.refreshEntries();
	}

	@Override
	public final boolean isReady()
	{
		return (MainGarleRaClass.mEvernoteAuthToken != null) && (MainGarleRaClass.mEvernoteAuthToken.length() > 0);
	}

	@Override
	public final String getSubtitle()
	{
		return isReady() ? FileBrowserFragment.getLocalizedString(StringIds.signedIn) : FileBrowserFragment.getLocalizedString(StringIds.notSignedIn);
	}

	@Override
	public final String[] getTags()
	{
		String[] tags = new String[3];
		tags[0] = this.noteGuid;
		tags[1] = this.folderPath;
		tags[2] = this.resourceName;
		// Nulls become empty strings, so callers always get three non-null entries.
		if (tags[0] == null)
			tags[0] = "";
		if (tags[1] == null)
			tags[1] = "";
		if (tags[2] == null)
			tags[2] = "";
		return tags;
	}

	@Override
	public final boolean isLocal()
	{
		return false;
	}

	@Override
	public final boolean isRemote()
	{
		return true;
	}

	@Override
	public final boolean supportsSorting()
	{
		return false;
	}
  @Override
  public final void onResume()
  {
    // Cleared first, because the sign-in activity has returned whether it succeeded or not.
    authenticating = false;
    if(isReady())
    {
      // Rebuilt so the session picks up the token the sign-in just stored.
      initClient();
      if(host != null)
        if(HistoryFileList.pendingOpen)
          HistoryFileList.pendingOpen = false;
        else
          host.refreshEvernoteBrowser();
      // a save or open queued until the sign-in goes on now
      AppUtils.getActivity().afterCloudLogin();
    }
    host.refreshEntries();
  }
	@Override
	public final boolean isLoading()
	{
		return authenticating;
	}
	@Override
	public final int getIconId()
	{
		return DrawableIds.evernote;
	}
}
