/*
 * Finishes a delete started by OneDriveBrowser.confirmDelete. On a result it tells the dialog that
 * the item in the stored view was deleted; on an error it shows the message. Progress is hidden
 * either way.
 */
package garlera.applications.filemanager.onedrive;

import android.view.View;

import com.c.a.bl;
import com.c.a.bn;
import com.c.a.bo;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.filemanager.FileBrowserFragment;

final class DeleteCallback implements bo
{
	final OneDriveBrowser owner;
	final View view;

	DeleteCallback(OneDriveBrowser browser, View itemView)
	{
		owner = browser;
		view = itemView;
	}

	@Override public void a(bl data)
	{
		FileBrowserFragment.hideProgress();
		owner.dialog.onFolderDeleted(true, view);
	}

	@Override public final void a(bn error, bl data)
	{
		FileBrowserFragment.hideProgress();
		AppUtils.showMessage("Error deleting file: " + error.getMessage());
	}
}
