/*
 * Handles the reply to OneDriveBrowser.createFolder. If the JSON has an "error" object, it is
 * shown as "code:message". Otherwise the parent folder is listed again. The overload that takes an
 * error shows that error's message. Progress is hidden on every path.
 */
package garlera.applications.filemanager.onedrive;

import com.c.a.bl;
import com.c.a.bn;
import com.c.a.bo;

import org.json.JSONObject;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.filemanager.FileBrowserFragment;

final class CreateFolderCallback implements bo
{
	final OneDriveBrowser owner;

	CreateFolderCallback(OneDriveBrowser browser)
	{
		owner = browser;
	}

	@Override public final void a(bl response)
	{
		FileBrowserFragment.hideProgress();
		JSONObject object = response.a();
		if (object.has("error"))
		{
			JSONObject error = object.optJSONObject("error");
			String code = error.optString("code");
			String message = error.optString("message");
			AppUtils.showMessage(code + ":" + message);
			return;
		}
		
		FileBrowserFragment.hideProgress();
		// The static remotePath is the folder that createFolder created in, so listing it again in
		// noIndex mode shows the new folder in the dialog.
		owner.loadFolder(OneDriveBrowser.remotePath, FileBrowserFragment.noIndex);
	}

	@Override public final void a(bn error, bl response)
	{
		FileBrowserFragment.hideProgress();
		AppUtils.showMessage(error.getMessage());
	}
}
