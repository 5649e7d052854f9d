/*
 * Progress callback passed to the client's downloadFile; its updates are received and not shown,
 * so downloads report only completion.
 */
package garlera.applications.filemanager.cloud;

import com.amazon.clouddrive.handlers.ProgressListener;

final class DownloadProgressListener implements ProgressListener {
	final DownloadTask owner;

	DownloadProgressListener(DownloadTask downloadTask) {
		this.owner = downloadTask;
	}

	@Override
	public void onProgress(long done, long total) {
	}

}
