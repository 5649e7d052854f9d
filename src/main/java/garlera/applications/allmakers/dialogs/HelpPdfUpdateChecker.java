/*
 * Checks whether a newer help manual exists by running an info task and comparing the remote
 * modification time with the local copy's. checkForUpdate starts the task, and onDownloadFinished
 * receives the result. checking is true between the two calls, and updateAvailable is reset at
 * each start and set when the remote file is newer. A found update is also saved as
 * CONFIG_HELP_CAN_BE_UPDATED, and each fetch that returns file info schedules the next check.
 */
package garlera.applications.allmakers.dialogs;

import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.api.client.util.DateTime;

import java.io.File;

import garlera.applications.allmakers.AppCommands;
import garlera.applications.allmakers.AppUtils;
import garlera.applications.filemanager.DownloadInfo;
import garlera.applications.filemanager.DownloadListener;
import garlera.applications.filemanager.ResourceDownloader;

public final class HelpPdfUpdateChecker implements DownloadListener {

	/**
	 * Log tag shared with HelpPdfDialog.scheduleNextUpdateCheck.
	 */
	public static String TAG = "HelpPdfUpdateChecker";

	/**
	 * The local manual is the file HelpPdfDialog.startDownload writes for the help language.
	 */
	private static File getLocalFile() {
		File helpDirectory = AppUtils.getHelpDirectory();
		String manualFileName = AppUtils.getActivity().getManualFileName(AppCommands.helpLanguage);

		File localFile = new File(helpDirectory, manualFileName);
		Log.d(HelpPdfUpdateChecker.TAG, "getLocalFile() = " + localFile.getAbsolutePath());
		return localFile;
	}	
	
	/**
	 * Destination of the info task: versionFile.tmp in the help directory.
	 */
	String versionFilePath;
	public boolean updateAvailable = false;
	public boolean checking = false;

	public void checkForUpdate() {
		this.updateAvailable = false;
		this.checking = true;
		// Without a network the check ends at once, with checking false and no update reported.
		if (!AppUtils.isNetworkConnected()) {
			this.checking = false;
			return;
		}

		// Prüfen, ob ein Dokument vorhanden ist.
		// Wenn kein Dokument vorhanden ist, nicht nach Update suchen.
		if (getLocalFile().exists()) {
			File versionFile = new File(AppUtils.getHelpDirectory(), "versionFile.tmp");
			this.versionFilePath = versionFile.getAbsolutePath();
			ResourceDownloader infoTask = ResourceDownloader.createInfoTask(this, AppUtils.getActivity());

			infoTask.execute(new String[] { AppUtils.getActivity().getArrayItem(
					AppCommands.helpLanguage), versionFilePath });
		}
		else 
			this.checking = false;
	}

	@Override
	public void onDownloadFinished(ImageView descriptionField,
			TextView resultField, boolean success, String report, DownloadInfo fileInfo) {

		this.checking = false;
		Log.d(HelpPdfUpdateChecker.TAG, "onDownloadTaskCompleted()");

		// Nur wenn fileInfo nicht null, hat das Herunterladen der Metadaten (info)
		// stattgefunden. Und dann muss nachgeprüft werden, ob das lokal vorhandene
		// Dokument älter ist.
		if (fileInfo != null) {
			File localFile = getLocalFile();
			// An unreadable local file counts as time 0, so any positive remote time reports an
			// update.
			long lastModifyLocal = 0; 
			if (localFile.canRead())
				lastModifyLocal = localFile.lastModified();
				
			long diff = fileInfo.lastModified - lastModifyLocal;

			DateTime lastModifyLocalRfc = new DateTime(lastModifyLocal);
			DateTime lastModifyRfc = new DateTime(fileInfo.lastModified);
			Log.d(HelpPdfUpdateChecker.TAG, "lastModifyLocal=" + lastModifyLocalRfc.toStringRfc3339() + " fileInfo.lastModify=" + lastModifyRfc.toStringRfc3339());
			
			
			HelpPdfDialog.scheduleNextUpdateCheck();
			
			// For example, a remote time of 2,000,000 and a local time of 1,500,000 give a diff of
			// 500,000, which counts as an update; equal times give 0, which does not. A result of
			// no update leaves the saved preference unchanged.
			if (diff > 0) {
				this.updateAvailable = true;
				AppUtils.savePreferenceBoolean("CONFIG_HELP_CAN_BE_UPDATED", true);
			}
		}
	}

	@Override
	public void onDownloadProgress (TextView descriptionField, int progress) {
	}

}
