/*
 * Receives either a Dropbox folder listing or the exception that prevented it.
 */
package garlera.applications.filemanager.dropbox;

import com.dropbox.core.v2.files.ListFolderResult;

public interface MetadataCallback {
    void onMetadata(ListFolderResult metadata);

    void onError(Exception exception);
}
