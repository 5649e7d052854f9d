/*
 * Receives the exception that ended a Dropbox download task.
 */
package garlera.applications.filemanager.dropbox;

public interface ErrorCallback {
    void onError(Exception exception);
}
