/*
 * Run on the UI thread by LoginListener after a connected login; it points the dialog at OneDrive
 * and refreshes its tree.
 */
package garlera.applications.filemanager.onedrive;

final class LoginSuccessRunnable implements Runnable
{
	final LoginListener owner;

	LoginSuccessRunnable(LoginListener listener)
	{
		owner = listener;
	}

	@Override public final void run()
	{
		owner.owner.dialog.setPathAndRefresh("OneDrive");
		owner.owner.dialog.refreshFolderTree("OneDrive");
	}
}
