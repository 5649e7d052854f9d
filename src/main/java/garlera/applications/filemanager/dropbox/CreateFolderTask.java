package garlera.applications.filemanager.dropbox;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Runs Dropbox folder creation off the UI thread and logs any failure once the task finishes; the
 * owner gets no callback from it.
 */
final class CreateFolderTask extends AsyncTask
{
  private final com.dropbox.core.e.a_2 client;
  private Exception error;
  final DropboxFileSource owner;
  
  public CreateFolderTask(DropboxFileSource source, com.dropbox.core.e.a_2 dropboxClient)
  {
    super();
    owner = source;
    client = dropboxClient;
  }
  
  private Long createFolder(String... paths)
  {
    int i = 0;
    
    // Each path is attempted even if an earlier one failed, so only the last failure stays in
    // error.
    int k = paths.length;
    while(i < k)
    {
      String path = paths[i];
        try {
          client.a().a(path);
        } catch (com.dropbox.core.e.b.j createError) {
          // Something went wrong creating the folder
          error = createError;
        } catch (Exception otherError) {
          // Any other error
          error = otherError;
        }
      
      i += 1;
    }
    return 0L;
  }
  
  @Override
  protected final Object doInBackground(Object[] params)
  {
    return createFolder((String[]) params);
  }
  
  @Override
  protected final void onPostExecute(Object result)
  {
    if (error != null)
    {
      if ((error instanceof com.dropbox.core.e.b.j)) {
        com.dropbox.core.e.b.j errorEx = (com.dropbox.core.e.b.j) error;
        // An existing folder at the path is logged apart from other create failures.
        if ((errorEx.a.b()) && (errorEx.a.c().c()))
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
