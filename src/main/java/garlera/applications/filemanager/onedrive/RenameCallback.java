/*
 * Responds to a rename outcome. The overload taking only bl hides progress and calls
 * owner.dialog.onFolderDeleted(true, view). The overload that also receives the bn exception hides
 * progress and shows its message after "Error renaming file: ".
 */
package garlera.applications.filemanager.onedrive;

import android.view.View;

import com.c.a.bl;
import com.c.a.bn;
import com.c.a.bo;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.filemanager.FileBrowserFragment;

final class RenameCallback implements bo {
	final OneDriveBrowser owner;
    final  View view;
    
    RenameCallback(OneDriveBrowser owner, View view) {
    	this.owner = owner;
    	this.view = view;
    }

	@Override
	public final void a(bl operation) {
		FileBrowserFragment.hideProgress();
		owner.dialog.onFolderDeleted(true, view);
	}

	@Override
	public final void a(bn exception, bl operation) {
		FileBrowserFragment.hideProgress();
		AppUtils.showMessage("Error renaming file: " + exception.getMessage());
	}
}
