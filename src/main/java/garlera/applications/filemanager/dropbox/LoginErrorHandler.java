/*
 * Handles a failed Dropbox download by showing the localized error prefix with the exception's
 * message and closing the file dialog with result 0. The exception must be non-null, because its
 * message is read directly.
 */
package garlera.applications.filemanager.dropbox;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.MainGarleRaClass;
import garlera.applications.allmakers.StringIds;
import garlera.applications.filemanager.FileBrowserFragment;

final class LoginErrorHandler implements ErrorCallback
{
    final DropboxFileSource owner;

    LoginErrorHandler(DropboxFileSource owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onError(Exception e)
    {
        AppUtils.showMessage(FileBrowserFragment.getLocalizedString(StringIds.errorPrefix) + e.getMessage());
        MainGarleRaClass.thisClass.cancelFileDialog(0);
    }

}
