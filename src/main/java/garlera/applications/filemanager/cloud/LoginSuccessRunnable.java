/*
 * Runs on the UI thread after a successful interactive login: it points the host browser at the
 * cloud root, refreshes its folder tree, and then tells the activity that the cloud login is
 * finished.
 */
package garlera.applications.filemanager.cloud;

import android.util.Log;

import garlera.applications.allmakers.AppUtils;

final class LoginSuccessRunnable implements Runnable {

    final AuthLoginListener listener;

    LoginSuccessRunnable(AuthLoginListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.owner.host.setPathAndRefresh(AmazonFileManager.rootName);

        listener.owner.host.refreshFolderTree(AmazonFileManager.rootName);
        Log.d("ruan", "onSuccess call afterLoginCloud()");

        AppUtils.getActivity().afterCloudLogin();
    }
}
