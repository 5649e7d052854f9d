/*
 * Uploads a local file into a Dropbox folder under the same name, and can first keep the previous
 * remote copy as a backup. When overwrite is set, the old backup is deleted and the current remote
 * file is moved to the backup name; each of these steps only logs a failure. Then the file is
 * uploaded. onPostExecute hides the progress indicator and reports to the UploadCallback: onError
 * with a recorded exception, onError(null) for a null result, or onSuccess.
 */
package garlera.applications.filemanager.dropbox;

import android.os.AsyncTask;
import android.util.Log;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.DeleteErrorException;
import com.dropbox.core.v2.files.RelocationErrorException;
import com.dropbox.core.v2.files.UploadErrorException;
import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.StringIds;
import garlera.applications.filemanager.FileBrowserFragment;

public final class DropboxUploadTask extends AsyncTask {
    private final DbxClientV2 client;
    private final UploadCallback callback;
    private Exception exception;
    private String remoteDir;
    private File localFile;
    private long fileSize;
    private String log = "";
    private boolean overwrite = false;

    public DropboxUploadTask(DbxClientV2 dropboxClient, UploadCallback callback, String remoteDir, File localFile, boolean overwrite) {
        this.client = dropboxClient;
        this.callback = callback;
        FileBrowserFragment.getLocalizedString(StringIds.progressText);
        this.fileSize = localFile.length();
        this.remoteDir = remoteDir;
        this.localFile = localFile;
        this.log = "";
        this.overwrite = overwrite;
    }

    /**
     * Always returns false, never null, so onPostExecute reports success unless exception was set;
     * the upload catch blocks print the stack trace and set exception.
     */
    private Boolean uploadFile() {
        log = "begin; ";

        // The remote target joins the folder and the local name: folder "/docs" and local "a.txt"
        // give "/docs/a.txt".
        File remoteFile = new File(remoteDir, localFile.getName());

        if(overwrite)
        {
            // The backup name comes from the full remote path through AppUtils.toBackupName; a
            // null result skips both backup steps.
            String bakupName = AppUtils.toBackupName(remoteFile.getPath());

            if(bakupName != null)
            {
                try
                {
                    // The old backup is deleted first to free its name for the move below; when no
                    // backup exists, the delete fails and this is only logged.
                    log = log + "delete " + bakupName;
                    client.files().delete(bakupName);
                }
                catch (DeleteErrorException e)
                {
                    log = log + "delete failed; ";
                }
                catch(DbxException e)
                {
                    log = log + "delete failed; ";
                }

                try
                {
                    log = log + "save " + bakupName;
                    // The move keeps the previous version under the backup name. On a first upload
                    // there is no remote file yet, so this fails and is only logged.
                    client.files().move(remoteFile.getPath(), bakupName);
                }
                catch(RelocationErrorException e)
                {
                    log = log + "save bak failed; ";
                }
                catch(DbxException e)
                {
                    log = log + "save bak failed; ";
                }
            }
        }

        try
        {
            FileInputStream fistr = null;
            log = log + "save " + remoteFile.getPath();
            // A FileNotFoundException here skips the upload and is recorded like the other
            // failures.
            fistr = new FileInputStream(localFile);
            String remote = new File(remoteDir, localFile.getName()).getPath();
            // The file is written in the mode given by WriteMode.OVERWRITE.
            try {
                client.files().uploadBuilder(remote).withMode(WriteMode.OVERWRITE).uploadAndFinish(fistr);
            } finally {
                // The input stream is closed whether or not the upload throws.
                fistr.close();
            }
        } catch(UploadErrorException e) {
            e.printStackTrace();
            exception = e;
        }
        catch(DbxException e) {
            e.printStackTrace();
            exception = e;
        }
        catch(FileNotFoundException e)
        {
            e.printStackTrace();
            exception = e;
        }
        catch(IOException e)
        {
            e.printStackTrace();
            exception = e;
        }

        return false;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return uploadFile();
    }

    @Override
    protected final void onPostExecute(Object out)
    {
        // The log lists each step tried; an upload without overwrite logs "begin; save
        // /docs/a.txt".
        Log.d("dropbox", "onPostExecute" + log);

        FileBrowserFragment.hideProgress();
        super.onPostExecute(out);
        if (exception != null)
        {
            callback.onError(exception);
        }
        else if (out == null)
        {
            callback.onError(null);
        }
        else
        {
            callback.onSuccess();
        }
    }

    @Override
    protected final void onPreExecute()
    {
        FileBrowserFragment.showProgress(StringIds.progressText);
    }
}
