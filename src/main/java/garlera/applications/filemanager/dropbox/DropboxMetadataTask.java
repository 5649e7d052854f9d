/*
 * Lists one Dropbox folder in the background while a progress indicator is shown. The folder path
 * is the first String passed to execute. A DbxException is kept and the result is left null. After
 * the progress indicator is hidden, goWork sends either the exception to onError or the listing to
 * onMetadata.
 */
package garlera.applications.filemanager.dropbox;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.ListFolderResult;

import garlera.applications.allmakers.StringIds;
import garlera.applications.filemanager.FileBrowserFragment;

final class DropboxMetadataTask extends AsyncTask {
    private final DbxClientV2 client;
    private final MetadataCallback callback;
    private Exception exception;

    public DropboxMetadataTask(DbxClientV2 dropboxClient, MetadataCallback callback) {
        this.client = dropboxClient;
        this.callback = callback;
    }


    private ListFolderResult fetchMetadata(String ... params) {
        ListFolderResult result = null;

        try {
            // Only params[0] is read. No cursor is followed, so only the entries in this one
            // response are listed.
            result = this.client.files().listFolder(params[0]);
        } catch (DbxException e) {
            this.exception = e;
        }

        return result;
    }


    @Override
    protected final Object doInBackground(Object[] params) {
        return fetchMetadata((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        FileBrowserFragment.hideProgress();
        goWork((ListFolderResult) result);
    }

    @Override
    protected final void onPreExecute() {
        FileBrowserFragment.showProgress(StringIds.progressText);
    }

    private void goWork(ListFolderResult result) {
        if (this.exception != null) {
            this.callback.onError(this.exception);
        } else {
            this.callback.onMetadata(result);
        }
    }
}
