/*
 * Downloads one Dropbox file into a fresh folder under the app cache while a progress indicator is
 * shown, then hands the local path back. The background step returns whether the file was written.
 * onPostExecute hides the progress indicator, and goWorkWith then picks the outcome: a caught
 * exception goes to the ErrorCallback, a missing local file becomes an IOException with the stored
 * message, and otherwise the DropboxFileSource is told the new path.
 */
package garlera.applications.filemanager.dropbox;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.DownloadErrorException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.StringIds;
import garlera.applications.filemanager.FileBrowserFragment;

public final class DropboxDownloadTask extends AsyncTask {

    private final DbxClientV2 client;
    private final ErrorCallback callback;
    private String remotePath;
    private String fileName;
    private DropboxFileSource listener;
    private String errorMessage = null;
    private Exception exception;
    private String targetDir = null;
    private File downloadedFile = null;
    private int retries = 0;

    public DropboxDownloadTask(DropboxFileSource listener , DbxClientV2 dropboxClient, ErrorCallback callback, String remote) {
        this.client = dropboxClient;
        this.callback = callback;
        this.listener = listener;
        remotePath = remote;
        // fileName keeps the leading slash, so it can be appended straight to a folder path: for
        // "/docs/a.txt", lastSlash is 5 and fileName is "/a.txt".
        int lastSlash = remotePath.lastIndexOf('/');
        fileName = remotePath.substring(lastSlash >= 0 ? lastSlash : 0);
        targetDir = null;
    }

    private Boolean downloadToCache() {
        String remote = this.remotePath;
        try {
            FileOutputStream out;
            int i;
            String appcache;
            // A random number from 0 to 9999 names a new cache subfolder, so downloads of files
            // with the same name usually land in different folders.
            i = (int)(Math.random()*10000);
            boolean goon = false;
            File target;
            if (targetDir == null)
            {
                appcache = AppUtils.getActivity().getCacheDir().getAbsolutePath();
                target = new File(appcache + "/" + i);
            }
            else
            {
                target = new File(targetDir);
            }

            // The download goes on only when the folder is writable or could be created; otherwise
            // the file-create error message is set below.
            if (target.canWrite() || target.mkdir()) {
                goon = true;
            }

            if (goon) {
                appcache = target.getAbsolutePath() + fileName;
                File cache = new File(appcache);
                // createNewFile returns false when the file already exists, which also leads to
                // the file-create error.
                if (cache.createNewFile()) {
                    downloadedFile = cache;
                    if (downloadedFile == null) {
                        errorMessage = FileBrowserFragment.getLocalizedString(StringIds.fileCreateError);
                        return false;
                    }
                    out = new FileOutputStream(downloadedFile);
                    // The stream is closed even when the download throws, and that exception is
                    // then recorded by the catch blocks below.
                    try {
                        this.client.files().download(remote).download(out);
                    } finally {
                        out.close();
                    }
                    return true;
                }
            }
            errorMessage = FileBrowserFragment.getLocalizedString(StringIds.fileCreateError);
        } catch (FileNotFoundException e) {
            this.exception = e;
        } catch (IOException e) {
            this.exception = e;
        } catch (DownloadErrorException e) {
            this.exception = e;
        } catch (DbxException e) {
            this.exception = e;
        }
        return false;
    }

    private void goWorkWith(Boolean result) {
        if (this.exception != null) {
            this.callback.onError(this.exception);
        } else if (downloadedFile == null) {
            // The cache folder or file could not be created: reported with the message set for it.
            this.callback.onError(new IOException(errorMessage));
        } else {
            listener.notifyPathChanged(downloadedFile.getPath());
        }
    }


    @Override
    protected final Object doInBackground(Object[] params) {
        return downloadToCache();
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        FileBrowserFragment.hideProgress();
        goWorkWith((Boolean) result);
    }

    @Override
    protected final void onPreExecute() {
        FileBrowserFragment.showProgress(StringIds.progressText);
    }
}
