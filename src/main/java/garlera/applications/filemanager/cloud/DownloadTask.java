/*
 * Downloads one cloud node into a local file in the background, started by
 * AmazonFileManager.onFolderListed with a temp file. onPreExecute shows the progress dialog,
 * doInBackground streams the node into target, and onPostExecute hides the dialog and acts on the
 * success field: the file goes to owner.showFile, while a failure shows loadFailed and closes the
 * dialog with 0.
 */
package garlera.applications.filemanager.cloud;

import android.os.AsyncTask;
import android.util.Log;

import com.amazon.clouddrive.exceptions.CloudDriveException;
import com.amazon.clouddrive.model.DownloadFileRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import garlera.applications.allmakers.MainGarleRaClass;
import garlera.applications.allmakers.StringIds;
import garlera.applications.allmakers.AppUtils;
import garlera.applications.filemanager.FileBrowserFragment;

public final class DownloadTask extends AsyncTask
{
	private String logTag = "";
	private String fileId;
	File target;
	/**
	 * Starts true and is cleared by any exception during the download; onPostExecute reads this
	 * field, not the returned value.
	 */
	boolean success = true;
	final AmazonFileManager owner;

	public DownloadTask(AmazonFileManager owner, String fileId, File target)
	{
		this.owner = owner;
		this.fileId = fileId;
		this.target = target;
	}

	private Boolean download()
	{
		// try-with-resources closes the stream on both success and failure; a partly written
		// target file is not removed here.
		try (FileOutputStream out = new FileOutputStream(target))
		{
			DownloadFileRequest request = new DownloadFileRequest(fileId, out);
			AmazonFileManager.cloudDriveClient.downloadFile(request, new DownloadProgressListener(this));
		}
		catch (CloudDriveException e)
		{
			e.printStackTrace();
			success = false;
		}
		catch (InterruptedException e)
		{
			success = false;
			e.printStackTrace();
		}
		catch (IOException e)
		{
			success = false;
			e.printStackTrace();
		}
		return success;
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		return download();
	}

	@Override
	protected void onPostExecute(Object result)
	{
		Log.d("onPostExecute", logTag);
		FileBrowserFragment.hideProgress();
		if (success)
		{
			// The node id is passed as the second argument, which showFile keeps as
			// pendingFileName for getTags.
			this.owner.showFile(target.getPath(), fileId);
		}
		else
		{
			AppUtils.showResourceMessage(StringIds.loadFailed);
			MainGarleRaClass.thisClass.cancelFileDialog(0);
		}
	}

	@Override
	protected void onPreExecute()
	{

		FileBrowserFragment.showProgress(StringIds.pleaseWait);
	}
}
