/*
 * Finishes an upload sent by OneDriveBrowser.uploadFile. The three-argument overload does nothing.
 * A result whose JSON has an "error" object shows "code: message" and cancels the file dialog with
 * 0, while one without it cancels with 1. The error overload shows the message and cancels with 0.
 * Progress is hidden in each case.
 */
package garlera.applications.filemanager.onedrive;

import com.c.a.bl;
import com.c.a.bn;
import com.c.a.bs;

import org.json.JSONObject;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.MainGarleRaClass;
import garlera.applications.filemanager.FileBrowserFragment;

final class UploadFinishCallback implements bs
{
	final OneDriveBrowser owner;

	UploadFinishCallback(OneDriveBrowser browser)
	{
		owner = browser;
	}

	@Override public void a(int progress, int max, bl data)
	{
	}

	@Override public final void a(bl data)
	{
		JSONObject json = data.a();
		if (json.has("error"))
		{
			JSONObject error = json.optJSONObject("error");
			String code = error.optString("code");
			String message = error.optString("message");
			AppUtils.showMessage(code + ": " + message);
			FileBrowserFragment.hideProgress();
			MainGarleRaClass.thisClass.cancelFileDialog(0);
		}
		else
		{
			FileBrowserFragment.hideProgress();
			MainGarleRaClass.thisClass.cancelFileDialog(1);
		}
	}

	@Override public final void a(bn error, bl data)
	{
		FileBrowserFragment.hideProgress();
		AppUtils.showMessage(error.getMessage());
		MainGarleRaClass.thisClass.cancelFileDialog(0);
	}
}
