/*
 * Callback for the folder creation request started by AmazonFileManager.createFolder, which waits
 * on the request's future itself.
 */
package garlera.applications.filemanager.cloud;

import com.amazon.clouddrive.handlers.AsyncHandler;
import com.amazon.clouddrive.model.CloudDriveRequest;

import garlera.applications.allmakers.StringIds;
import garlera.applications.allmakers.AppUtils;

/**
 * Only failures are reported. On success, createFolder refreshes the list itself.
 */
final class CreateFolderHandler implements AsyncHandler
{
	final AmazonFileManager owner;

	CreateFolderHandler(AmazonFileManager owner)
	{
		this.owner = owner;
	}

	@Override
	public void onSuccess(CloudDriveRequest request, Object response)
	{
	}

	/**
	 * A cancelled request is reported like an error, so the user sees the same createFolderFailed
	 * message either way.
	 */
	@Override
	public void onCanceled(CloudDriveRequest request)
	{
		AppUtils.showResourceMessage(StringIds.createFolderFailed);
	}

	@Override
	public void onError(CloudDriveRequest request, Exception e)
	{
		AppUtils.showResourceMessage(StringIds.createFolderFailed);
	}
}
