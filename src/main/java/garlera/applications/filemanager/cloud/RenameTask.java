/*
 * Renames one cloud node in the background with an update request that sets only the new name,
 * started by AmazonFileManager.onRename with the part after the last slash. On success the host is
 * told through onFolderDeleted with the row view, the same callback a trash uses. On failure a
 * fixed English message is shown and the host is not called.
 */
package garlera.applications.filemanager.cloud;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.amazon.clouddrive.exceptions.CloudDriveException;
import com.amazon.clouddrive.model.UpdateNodeRequest;

import garlera.applications.allmakers.StringIds;
import garlera.applications.allmakers.AppUtils;
import garlera.applications.filemanager.FileBrowserFragment;

public final class RenameTask extends AsyncTask {
	private String logTag = "";
	private boolean success = true;
	final String nodeId, newName;
	View view;
	final AmazonFileManager owner;

	public RenameTask(AmazonFileManager owner, String id, View ui, String name) {
		this.nodeId = id;
		this.view = ui;
		this.owner = owner;
		this.newName = name;
	}

	private Boolean rename() {
		try {
			UpdateNodeRequest request = new UpdateNodeRequest(this.nodeId);
			request.setName(this.newName);
			AmazonFileManager.cloudDriveClient.updateNode(request);
		} catch (CloudDriveException | InterruptedException ex) {
			this.success = false;
		}
		// Always true; only the success field carries the result.
		return true;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return rename();
	}

	@Override
	protected void onPostExecute(Object result) {
		Log.d("onPostExecute", logTag);
		FileBrowserFragment.hideProgress();
		if (this.success) {
			this.owner.host.onFolderDeleted(this.success, this.view);
		} else {
			AppUtils.showMessage("Error renaming file.");
		}
	}

	@Override
	protected void onPreExecute() {
		FileBrowserFragment.showProgress(StringIds.pleaseWait);
	}
}
