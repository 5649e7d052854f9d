/*
 * Uploads one local file into a given cloud folder in the background and closes the file dialog
 * with the result. The request uses the file's own name and length, the folder id as its only
 * parent, and suppresses deduplication. The id of the created node is kept in uploadedId.
 * onPostExecute hides the progress dialog and calls cancelFileDialog(1) on success, or shows
 * uploadFailed and calls cancelFileDialog(0). onPreExecute does nothing, so no progress dialog is
 * shown by this task even though one is hidden at the end.
 */
package garlera.applications.filemanager.cloud;

import android.os.AsyncTask;
import android.util.Log;

import com.amazon.clouddrive.exceptions.CloudDriveException;
import com.amazon.clouddrive.model.Suppress;
import com.amazon.clouddrive.model.UploadFileRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import garlera.applications.allmakers.MainGarleRaClass;
import garlera.applications.allmakers.StringIds;
import garlera.applications.allmakers.AppUtils;
import garlera.applications.filemanager.FileBrowserFragment;

public final class UploadTask extends AsyncTask
{
	private String uploadedId;
	private String logTag = "";
	File source;
	/**
	 * Cleared by any exception during the upload; onPostExecute reads this field to choose the
	 * dialog result.
	 */
	boolean success = true;
	private String parentId;
	final AmazonFileManager owner;

	public UploadTask(AmazonFileManager owner, String id, File source)
	{
		this.owner = owner;
		this.parentId = id;
		this.source = source;
	}

	private Boolean upload()
	{
		// try-with-resources closes the input stream whether the upload succeeds or throws.
		try (FileInputStream in = new FileInputStream(source))
		{
			String filename = source.getName();
			// The length is read from the file on disk when the request is built, so the file
			// should not change while it is uploaded.
			UploadFileRequest request = new UploadFileRequest(filename, in, source.length());
			request.setSuppress(Suppress.Deduplication);
			List<String> parents = new Vector<String>();
			parents.add(this.parentId);
			request.setParents(parents);
			uploadedId = AmazonFileManager.cloudDriveClient.uploadFile(request, new UploadProgressListener(this)).getId();
		}
		catch (CloudDriveException e)
		{
			e.printStackTrace();
			success = false;
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
			success = false;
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
		return upload();
	}

	@Override
	protected void onPostExecute(Object result)
	{
		Log.d("onPostExecute", logTag);
		FileBrowserFragment.hideProgress();
		if (success)
			MainGarleRaClass.thisClass.cancelFileDialog(1);
		else
		{
			AppUtils.showResourceMessage(StringIds.uploadFailed);
			MainGarleRaClass.thisClass.cancelFileDialog(0);
		}
	}

	@Override
	protected void onPreExecute()
	{
	}
}
