/*
 * Opens the downloaded manual at the dialog's localPath. The listener is installed only at
 * progress 100, after startDownload has set that path.
 */
package garlera.applications.allmakers.dialogs;

import android.util.Log;
import android.view.View;

import java.io.File;

import garlera.applications.allmakers.AppUtils;

final class HelpPdfOpenListener implements android.view.View.OnClickListener {

	final HelpPdfDialog dialog;
	
	HelpPdfOpenListener(HelpPdfDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		
		File openFile = new File(this.dialog.localPath);
		Log.d("pdfHelp", "open file: " + this.dialog.localPath);
		AppUtils.openPdf(openFile);
	}
}
