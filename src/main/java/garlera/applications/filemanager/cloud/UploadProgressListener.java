/*
 * Progress callback passed to the client's uploadFile; its updates are received and not shown, so
 * uploads report only completion.
 */
package garlera.applications.filemanager.cloud;

import com.amazon.clouddrive.handlers.ProgressListener;

final class UploadProgressListener implements ProgressListener
{
	final UploadTask owner;

	UploadProgressListener(UploadTask uploadTask)
	{
		this.owner = uploadTask;
	}

	@Override
	public void onProgress(long done, long total)
	{
	}
}
