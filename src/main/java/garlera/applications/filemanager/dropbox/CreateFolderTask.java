/*
 * Creates Dropbox folders off the UI thread and only logs the outcome afterwards. doInBackground
 * passes its paths to createFolder, which tries each one in turn and keeps going after a failure.
 * The error field keeps only the last exception. onPostExecute tells an already existing path
 * apart from other errors.
 */
package garlera.applications.filemanager.dropbox;

import android.os.AsyncTask;
import android.util.Log;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.CreateFolderErrorException;

final class CreateFolderTask extends AsyncTask
{
  private final DbxClientV2 client;
  /**
   * Written on the background thread and read in onPostExecute; a later failure replaces an
   * earlier one.
   */
  private Exception error;
  final DropboxFileSource owner;
  
  public CreateFolderTask(DropboxFileSource source, DbxClientV2 dropboxClient)
  {
    super();
    owner = source;
    client = dropboxClient;
  }
  
  private Long createFolder(String... paths)
  {
    int i = 0;
    
    int k = paths.length;
    while(i < k)
    {
      String path = paths[i];
        try {
          client.files().createFolder(path);
        } catch (CreateFolderErrorException createError) {
          // Something went wrong creating the folder
          error = createError;
        } catch (Exception otherError) {
          // Any other error
          error = otherError;
        }
      
      i += 1;
    }
    // The return value carries nothing; onPostExecute reads the error field instead.
    return 0L;
  }
  
  @Override
  protected final Object doInBackground(Object[] params)
  {
    // The cast needs execute to receive a real String[]; separate String arguments would arrive as
    // an Object[] and fail the cast.
    return createFolder((String[]) params);
  }
  
  @Override
  protected final void onPostExecute(Object result)
  {
    if (error != null)
    {
      if ((error instanceof CreateFolderErrorException)) {
        CreateFolderErrorException errorEx = (CreateFolderErrorException) error;
        // A path conflict means something already exists there; any other folder error is logged
        // with its details.
        if ((errorEx.errorValue.isPath()) && (errorEx.errorValue.getPathValue().isConflict()))
        {
          Log.d("dropbox", "Something already exists at the path.");
        }
        else
        {
          Log.d("dropbox", "Some other CreateFolderErrorException occurred...");
          Log.d("dropbox", errorEx.toString());
        }
      }
      else
      {
        Log.d("dropbox", "Some other Exception occurred...");
        Log.d("dropbox", error.toString());
      }
    }
  }
}
