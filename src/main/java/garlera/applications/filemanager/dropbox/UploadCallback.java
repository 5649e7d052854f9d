/*
 * Reports how a Dropbox upload ended: success, or an error whose exception may be null.
 */
package garlera.applications.filemanager.dropbox;

public interface UploadCallback {
    void onSuccess();

    void onError(Exception exception);
}
