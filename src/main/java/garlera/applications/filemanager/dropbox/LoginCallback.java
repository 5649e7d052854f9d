/*
 * Serves as the UploadCallback for DropboxUploadTask and ends the file dialog. Success closes it
 * with result 1; failure shows the localized error prefix and any exception message, then closes
 * it with result 0.
 */
package garlera.applications.filemanager.dropbox;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.MainGarleRaClass;
import garlera.applications.allmakers.StringIds;
import garlera.applications.filemanager.FileBrowserFragment;

final class LoginCallback implements UploadCallback
{
    final DropboxFileSource owner;

    LoginCallback(DropboxFileSource owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onSuccess()
    {
        MainGarleRaClass.thisClass.cancelFileDialog(1);
    }

    @Override
    public final void onError(Exception e)
    {
        // The upload task can pass a null exception: the message then has no detail.
        AppUtils.showMessage(FileBrowserFragment.getLocalizedString(StringIds.errorPrefix) + (e != null ? e.getMessage() : ""));
        MainGarleRaClass.thisClass.cancelFileDialog(0);
    }
}
