package garlera.applications.filemanager.dropbox;

import android.os.AsyncTask;
import android.util.Log;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.RelocationErrorException;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.StringIds;
import garlera.applications.filemanager.FileBrowserFragment;

/**
 * Moves or renames one Dropbox entry in the background, reusing the host's delete callback to
 * refresh the list; a failure is shown instead.
 */
final class MoveFileTask extends AsyncTask
{
  private final DbxClientV2 client;
  private Exception error;
  final DropboxFileSource owner;
  
  public MoveFileTask(DropboxFileSource source, DbxClientV2 dropboxClient)
  {
    super();
    owner = source;
    client = dropboxClient;
  }
  
  private Long moveFile(String... paths)
  {
    int k = paths.length;
    // Expects exactly a source and a destination path
    assert k == 2;
    try {
      // Both paths arrive with the root name in front, which is cut off to give the Dropbox path,
      // so each must start with that prefix.
      client.files().move(paths[0].substring(DropboxFileSource.rootName.length()),
        paths[1].substring(DropboxFileSource.rootName.length()));
    } catch (RelocationErrorException moveError) {
      // Something went wrong moving the file
      error = moveError;
    } catch (DbxException dropboxError) {
      error = dropboxError;
    }

    return 0L;
  }
  
  @Override
  protected final Object doInBackground(Object[] params)
  {
    return moveFile((String[]) params);
  }
  
  @Override
  protected final void onPostExecute(Object result)
  {
    if (error != null) {
      Log.d("dropbox", "move file failed!");
      AppUtils.showMessage(FileBrowserFragment.getLocalizedString(StringIds.errorPrefix) + error.getMessage());
    }
    owner.host.onFolderDeleted(error == null, null);
  }
}
