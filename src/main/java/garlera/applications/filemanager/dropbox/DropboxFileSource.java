/*
 * Presents a Dropbox account as a FileProvider for the browser host; logical paths start with
 * rootName. Listings, downloads, uploads, folder creation, renames and deletes each start a
 * background task on the client from DropboxClientHolder. Results come back through callbacks:
 * FolderListener calls showEntries, and DropboxDownloadTask calls notifyPathChanged. Login state
 * is the Dropbox uid and token held in MainGarleRaClass. notifyUnavailable starts the OAuth flow
 * and onResume stores its token.
 */
package garlera.applications.filemanager.dropbox;

import android.util.Log;
import android.view.View;

import com.dropbox.core.android.Auth;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import garlera.applications.allmakers.AppCommands;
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

public class DropboxFileSource implements FileProvider {
  public static String appKey = null;

  public static String rootName = "Dropbox";

  private String separator = "/";

  private String lastFileName;
  private String lastPath;

  private String currentPath;

  private boolean loginPending;

  FileBrowserFragment host;
  private FileEntry pendingRequest;

  public DropboxFileSource(FileBrowserFragment host) {
    this.host = host;
  }

  /**
   * Both the stored uid and token must be non-null and the uid non-empty. Otherwise it logs, sends
   * the host back to its root and returns false, so callers start no request.
   */
  private boolean hasStoredLogin() {
    String uid = MainGarleRaClass.mDropboxUId;
    String token = MainGarleRaClass.mDropboxToken;
    String[] keys = (uid != null && token != null) ? new String[]{uid, token} : null;
    if (keys == null || keys[0].isEmpty()) {
      AppUtils.logDebug("Failed user authentication for stored login tokens.");
      host.goRoot();
      return false;
    }
    return true;
  }

  /**
   * Makes sure the shared client exists before the listing task uses it; FolderListener turns the
   * result into entries for showEntries.
   */
  private void startListing(String remote) {
    DropboxClientHolder.initClient(MainGarleRaClass.mDropboxToken);
    new DropboxMetadataTask(DropboxClientHolder.getClient(), new FolderListener(this)).execute(new String[]{remote});
  }



  @Override
  public final void loadFiles(FileEntry fileEntry) {
    pendingRequest = fileEntry;
    // The request is kept so showEntries can pair the later listing with it. Stripping rootName
    // turns "Dropbox/docs" into "/docs", and "Dropbox" alone into the empty string.
    String remote = pendingRequest.path.substring(rootName.length());
    if (remote != null) {
      if (!this.separator.equals("/"))
        remote = separator + remote;
    }
    else
      remote = null;

    if (hasStoredLogin()) {
      startListing(remote);
    } else {
      AppUtils.showMessage( "open Menu -> Dropbox Account to login");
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

  /**
   * Only with a network connection does it mark a login as pending, which isLoading reports, and
   * start the Dropbox OAuth activity; onResume later reads its token and clears the flag.
   */
  @Override
  public final void notifyUnavailable() {
    if(AppUtils.isNetworkConnected()) {
      loginPending = true;
      Auth.startOAuth2Authentication(AppUtils.getActivity(), DropboxFileSource.appKey);
    }
    else {
      AppUtils.showResourceMessage(StringIds.noConnection);
    }
  }


  @Override
  public final boolean createFolder(String fullPath, String folderName) {
    // The first 7 characters, the length of rootName, are dropped. "Dropbox/docs" with folder
    // "new" gives "/docs/new", while a path of 7 characters or fewer gives "/new".
    String remoteFolder = fullPath.length() > 7 ? fullPath.substring(7) + "/" + folderName : "/" + folderName;
    AppUtils.logDebug(remoteFolder);

    new CreateFolderTask(this, DropboxClientHolder.getClient()).execute(new String[]{remoteFolder});
    return true;
  }


  @Override
  public final boolean isProtected(String path) {
    return true;
  }

  /**
   * Logging out writes an empty uid and token through writeKeyToken and returns the host to its
   * root; nothing happens when no uid is stored.
   */
  @Override
  public final void release() {
    if (isReady()) {
      MainGarleRaClass.writeKeyToken(CloudService.DROPBOX, "", "");
      host.goRoot();
      host.refreshEntries();
    }
  }

  @Override
  public final boolean isReady() {
    return (MainGarleRaClass.mDropboxUId != null) && (MainGarleRaClass.mDropboxUId.length() > 0);
  }

  @Override
  public final String getSubtitle() // login status
  {
    return (isReady() ? FileBrowserFragment.getLocalizedString(StringIds.loggedIn) : FileBrowserFragment.getLocalizedString(StringIds.notLoggedIn));
  }

  @Override
  public final int getIconId() {
    return DrawableIds.dropboxIcon;
  }

  @Override
  public final boolean isRemote() {
    return true;
  }

  @Override
  public final String getFilter() {
    return separator;
  }

  @Override
  public final boolean supportsSorting() {
    return false;
  }

  @Override
  public final String getPath() {
    return rootName;
  }

  @Override
  public final String[] getTags() {
    return new String[] { "", "", "" };
  }

  /**
   * Returns true when the first tag of any existing entry matches the new name ignoring case, so
   * "Docs" matches "docs".
   */
  @Override
  public final boolean checkNewFolder(String name, Vector<String[]> tags, String path) {
    Iterator<String[]> it = tags.iterator();
    while (it.hasNext()) {
      String[] abc = it.next();
      if (abc[0].equalsIgnoreCase(name)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final boolean isLocal() {
    return false;
  }

  @Override
  public final void onRename(View editbox, String oldPath, String newPath) {
    new MoveFileTask(this, DropboxClientHolder.getClient()).execute(new String[]{oldPath, newPath});
  }

  @Override
  public final void confirmDelete(View editbox, String fullPath) {
    String remotePath = fullPath.substring(rootName.length());
    new DeleteFileTask(this, DropboxClientHolder.getClient()).execute(new String[]{remotePath});
  }

  @Override
  public final String toDisplayName(String name) {
    return name;
  }

  @Override
  public final void openItem(String path, int mode, String name)
  {
    lastFileName = name;
    lastPath = path;

    try
    {
      // Everything from the first slash on is the Dropbox path. A path without a slash makes
      // indexOf return -1 and substring throw, and the catch below then shows an alert.
      String dbPath = path.substring(path.indexOf("/"));

      if(host.getPickerType() == PickerMode.FILE_OPEN)
      {
        host.onFileDownloaded(dbPath, name, path);
        Log.d("SMFileManager", "dbPath="+dbPath + ", logicalPath=" + path);

      }
      else if(host.getPickerType() == PickerMode.FILE_SAVE)
      {
        host.setFileNameText(name);
      }
    }
    catch(Exception e)
    {
      AppCommands.showAlert(0, 48, "IOException", e.getMessage());
    }
  }

  @Override
  public final void onNavigate(String fileName) {
    // For "Dropbox/docs/a.txt", lastFileName is "a.txt" and the remote path is "/docs/a.txt";
    // notifyPathChanged later reads both fields.
    lastFileName = fileName.substring(fileName.lastIndexOf('/')+1);
    lastPath = fileName;
    String remoteFilePath = fileName.substring(rootName.length());

    if (hasStoredLogin()) {
      AppUtils.getActivity();
      new DropboxDownloadTask(this, DropboxClientHolder.getClient(), new LoginErrorHandler(this), remoteFilePath).execute(new Void[0]);
    }
  }

  @Override
  public final void onFileStateChanged(String remotePath, File file, boolean backup) {
    // The upload task gets only the parent folder, so "Dropbox/docs/a.txt" gives "/docs"; the task
    // then appends the local file's name.
    String remoteFolder = (new File(remotePath.substring(rootName.length()))).getParent();
    AppUtils.getActivity();
    new DropboxUploadTask(DropboxClientHolder.getClient(), new LoginCallback(this), remoteFolder, file, backup).execute(new Void[0]);
  }

  @Override
  public final void onResume() {
    loginPending = false;

    boolean ok = false;
    String token = Auth.getOAuth2Token();
    // With no token from Auth, nothing is stored and the login-failed message is shown below.
    if (token != null) {
      MainGarleRaClass.mDropboxToken = token;
      MainGarleRaClass.mDropboxUId = Auth.getUid();

      MainGarleRaClass.writeKeyToken(CloudService.DROPBOX, MainGarleRaClass.mDropboxUId, MainGarleRaClass.mDropboxToken);
      ok = true;

      if (host != null) {
        if (HistoryFileList.pendingOpen) {
          HistoryFileList.pendingOpen = false;
        } else {
          host.refreshDropbox();
        }
      }
      host.refreshEntries();

      Log.d("ruan", "Dropbox finishLogin() call afterLoginCloud()");
      AppUtils.getActivity().afterCloudLogin();
    }
    if (!ok) {
      AppUtils.showMessage("Login failed.");
    }
  }
  @Override
  public final boolean isLoading() {
    return loginPending;
  }

  public final void showEntries(Vector<String[]> directories, Vector<String[]> files) {
    host.onListingLoaded(new ListingResult(directories, files, this, pendingRequest));
  }

  /**
   * Called by DropboxDownloadTask with the local copy's path, which is passed on together with the
   * name and logical path saved when the item was chosen.
   */
  public final void notifyPathChanged(String path) {
    this.currentPath = path;
    host.onFileDownloaded(this.currentPath, lastFileName, lastPath);
  }

}
