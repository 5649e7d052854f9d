package garlera.applications.filemanager.dropbox;

import android.os.AsyncTask;

import com.dropbox.core.e.b.au;

import garlera.applications.allmakers.StringIds;
import garlera.applications.filemanager.FileBrowserFragment;

/**
 * Fetches folder metadata for the path in params[0] off the UI thread and passes the result, or
 * the exception, to the callback on the UI thread.
 */
final class DropboxMetadataTask extends AsyncTask {
    private final com.dropbox.core.e.a_2 client;
    private final MetadataCallback callback;
    private Exception exception;

    public DropboxMetadataTask(com.dropbox.core.e.a_2 dropboxClient, MetadataCallback callback) {
        this.client = dropboxClient;
        this.callback = callback;
    }


    /**
     * Throws if params is empty. On failure it returns null and records the exception, which
     * goWork checks first.
     */
    private au fetchMetadata(String ... params) {
        au result = null;

        try {
            result = this.client.a().d(params[0]);
        } catch (com.dropbox.core.h e) {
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
        super.onPostExecute((au) result);
        FileBrowserFragment.hideProgress();
        goWork((au) result);
    }

    @Override
    protected final void onPreExecute() {
        FileBrowserFragment.showProgress(StringIds.progressText);
    }

    private void goWork(au result) {
        if (this.exception != null) {
            this.callback.onError(this.exception);
        } else {
            this.callback.onMetadata(result);
        }
    }
}
