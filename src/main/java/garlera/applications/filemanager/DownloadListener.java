/*
 * Receives ResourceDownloader callbacks on the UI thread: progress values for a label, then the
 * end result with its success flag, error message and collected info.
 */
package garlera.applications.filemanager;

import android.widget.ImageView;
import android.widget.TextView;

public abstract interface DownloadListener {

    public abstract void onDownloadProgress(TextView label, int progress);

    public abstract void onDownloadFinished(ImageView icon, TextView label, boolean success,
                                            String errorMessage, DownloadInfo result);
}
