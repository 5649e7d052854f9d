/*
 * Starts HelpPdfDialog's help download when Download is tapped, after making the button
 * unclickable.
 */
package garlera.applications.allmakers.dialogs;

import android.view.View;

final class HelpPdfDownloadListener implements android.view.View.OnClickListener {

	final HelpPdfDialog dialog;
	
	HelpPdfDownloadListener(HelpPdfDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		
		this.dialog.downloadButton.setClickable(false);		// Download darf nachher nicht 2x möglich sein!
		
		this.dialog.startDownload();
	}
}
