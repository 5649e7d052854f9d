/*
 * Takes the outcome of the login that OneDriveBrowser.notifyUnavailable starts. Both methods clear
 * loggingIn and hide progress. The error overload, or any status other than br.CONNECTED, only
 * shows a message. On connect it stores the session in MainGarleRaClass, saves its fields under
 * the "skyDrive" preference and refreshes the dialog's OneDrive tree.
 */
package garlera.applications.filemanager.onedrive;

import com.c.a.aq;
import com.c.a.ar;
import com.c.a.bg;
import com.c.a.br;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.MainGarleRaClass;
import garlera.applications.allmakers.NativeCommandBridge;
import garlera.applications.filemanager.FileBrowserFragment;
import garlera.applications.filemanager.HistoryFileList;
import garlera.applications.filemanager.StringList;

final class LoginListener implements ar
{
	final OneDriveBrowser owner;

	LoginListener(OneDriveBrowser browser)
	{
		owner = browser;
	}

	@Override public void a(aq error)
	{
		owner.loggingIn = false;
		FileBrowserFragment.hideProgress();
		AppUtils.showMessage(error.getMessage());
	}

	@Override public void a(br status, bg session)
	{
		owner.loggingIn = false;
		FileBrowserFragment.hideProgress();
		if (status == br.CONNECTED)
		{
			MainGarleRaClass.mSkyDriveSession = session;
			// The entries are six, in fixed order: a(), b() (stored as "" when null),
			// c().getTime() as text, d(), f(), and the save time. OneDriveBrowser.release later
			// overwrites this preference with the time alone.
			StringList connectionData = new StringList();
			connectionData.add(session.a());
			
			if (session.b() == null)
				connectionData.add("");
			else
				connectionData.add(session.b());
			connectionData.add("" + session.c().getTime());
			connectionData.add(session.d());
			connectionData.add(session.f());
			connectionData.add(String.valueOf(System.currentTimeMillis()));
			
			NativeCommandBridge.storePrefBytes(null, "skyDrive", connectionData.toBytes(), false);
			// The UI refresh is skipped when a history open started this login; the flag is cleared.
			if (HistoryFileList.pendingOpen)
				HistoryFileList.pendingOpen = false;
			else
				AppUtils.getActivity().runOnUiThread(new LoginSuccessRunnable(this));

			owner.dialog.refreshFolderTree("OneDrive");
			AppUtils.getActivity().afterCloudLogin();
		}
		else
			AppUtils.showMessage("Login did not connect. Status is " + status + ".");
	}
}
