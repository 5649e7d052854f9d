/*
 * Deletes each path given to execute in turn; one failing path does not stop the rest, and only
 * the last exception is kept. onPostExecute shows that message, then calls onFolderDeleted with
 * success only if no path failed.
 */
package garlera.applications.filemanager.dropbox;

import android.os.AsyncTask;
import android.util.Log;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.DeleteErrorException;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.StringIds;
import garlera.applications.filemanager.FileBrowserFragment;

/**
 * Deletes Dropbox paths in the background, then tells the host to refresh, or shows why the
 * delete failed.
 */
final class DeleteFileTask extends AsyncTask
{
  private final DbxClientV2 client;
  private Exception error;
  final DropboxFileSource owner;
  
  public DeleteFileTask(DropboxFileSource source, DbxClientV2 dropboxClient)
  {
    super();
    owner = source;
    client = dropboxClient;
  }
  
  private Long deleteFile(String... paths)
  {
    int i = 0;
    
    int k = paths.length;
    while (i < k)
    {
      String path = paths[i];
        try {
          // Each path goes to Dropbox as given, with no prefix removed.
          client.files().delete(path);
        } catch (DeleteErrorException deleteError) {
          // Something went wrong deleting the file
          error = deleteError;
        } catch (DbxException dropboxError) {
          error = dropboxError;
        }
      
      i += 1;
    }
    return 0L;
  }
  
  @Override
  protected final Object doInBackground(Object[] params)
  {
    // Like the other tasks, execute must receive a String[] for this cast to succeed.
    return deleteFile((String[]) params);
  }
  
  @Override
  protected final void onPostExecute(Object result)
  {
    if (error != null) {
      Log.d("dropbox", "delete file failed!");
      AppUtils.showMessage(FileBrowserFragment.getLocalizedString(StringIds.errorPrefix) + error.getMessage());
    }
    // Called after a failure too, so the host always gets the callback; no view is passed.
    owner.host.onFolderDeleted(error == null, null);
  }
}
