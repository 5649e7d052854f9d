package garlera.applications.filemanager.dropbox;

import com.dropbox.core.e.b.au;

/**
 * Receives the result of a metadata fetch on the UI thread.
 */
public interface MetadataCallback {
    void onMetadata(au metadata);

    void onError(Exception exception);
}
