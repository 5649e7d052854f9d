/*
 * Passed by OneDriveBrowser.saveFile with a new temp file and the remote item id. On a result it
 * hides progress and hands the temp file's path and the id to showSavedFile. The error overload
 * shows the message, and the three-argument overload does nothing.
 */
package garlera.applications.filemanager.onedrive;

import com.c.a.bi;
import com.c.a.bk;
import com.c.a.bn;

import java.io.File;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.filemanager.FileBrowserFragment;

final class UploadCallback implements bk
{
	final OneDriveBrowser owner;
	final File file;
	final String remoteName;

	UploadCallback(OneDriveBrowser browser, File fileToUpload, String remotePath)
	{
		owner = browser;
		file = fileToUpload;
		remoteName = remotePath;
	}

	@Override public void a(int progress, int max, bi data)
	{
	}

	@Override public final void a(bi data)
	{
		FileBrowserFragment.hideProgress();
		owner.showSavedFile(file.getPath(), remoteName);
	}

	@Override public final void a(bn error, bi response)
	{
		FileBrowserFragment.hideProgress();
		AppUtils.showMessage(error.getMessage());
	}
}
