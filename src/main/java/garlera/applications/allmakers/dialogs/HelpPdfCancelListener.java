/*
 * Handles Cancel in HelpPdfDialog. In the forced-download mode it opens the manual already on
 * disk. It then stops a download if one was started, marks the dialog cancelled and dismisses it.
 */
package garlera.applications.allmakers.dialogs;

import android.util.Log;
import android.view.View;

import java.io.File;

import garlera.applications.allmakers.AppCommands;
import garlera.applications.allmakers.AppUtils;

final class HelpPdfCancelListener implements android.view.View.OnClickListener {

	final HelpPdfDialog dialog;

	HelpPdfCancelListener(HelpPdfDialog dialog) {
		
		this.dialog = dialog;
	}

	public final void onClick(View view) {

		if (this.dialog.deleteOnCancel) {
			// Hilfe nicht herunterladen, nur vorhandene öffnen

			File helpDirectory = AppUtils.getHelpDirectory();
			String manualFileName = AppUtils.getActivity()
					.getManualFileName(AppCommands.helpLanguage);
			File localFile = new File(helpDirectory, manualFileName);
			Log.d("pdfHelp", localFile.getAbsolutePath());
			AppUtils.openPdf(localFile);
		}
		
		// downloadTask stays null until startDownload runs, so cancelling before Download was
		// tapped skips this step.
		if (this.dialog.downloadTask != null)
			this.dialog.downloadTask.cancel(true);
		
		// The flag keeps onDownloadFinished from opening the PDF if the download still completes.
		this.dialog.cancelled = true;
		this.dialog.dismiss();
	}
}
