/*
 * Moves one cloud node to the trash in the background and reports the outcome to the host.
 * onPreExecute shows the progress dialog, doInBackground sends the request and clears success on a
 * service error or interruption, and onPostExecute hides the dialog and passes success and the row
 * view to host.onFolderDeleted.
 */
package garlera.applications.filemanager.cloud;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.amazon.clouddrive.exceptions.CloudDriveException;
import com.amazon.clouddrive.model.MoveNodeToTrashRequest;

import garlera.applications.allmakers.StringIds;
import garlera.applications.filemanager.FileBrowserFragment;

public final class MoveToTrashTask extends AsyncTask {
	private String logTag = "";
	private boolean success = true;
	final String nodeId;
	View view;
	final AmazonFileManager owner;

	public MoveToTrashTask(AmazonFileManager owner, String id, View ui) {
		this.nodeId	= id;
		this.view	= ui;
		this.owner	= owner;
	}

	private Boolean moveToTrash() {
		try {
			MoveNodeToTrashRequest request = new MoveNodeToTrashRequest(this.nodeId);
			AmazonFileManager.cloudDriveClient.moveNodeToTrash(request);
		} catch (CloudDriveException | InterruptedException ex) {
			this.success = false;
		}
		// Always true; only the success field carries the result.
		return true;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return moveToTrash();
	}

	@Override
	protected void onPostExecute(Object result) {
		Log.d("onPostExecute", logTag);
		FileBrowserFragment.hideProgress();
		this.owner.host.onFolderDeleted(this.success, this.view);
	}

	@Override
	protected void onPreExecute() {
		FileBrowserFragment.showProgress(StringIds.pleaseWait);
	}
}
