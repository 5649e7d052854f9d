/*
 * Offers to download the help manual for the current help language and opens it when the download
 * is done. The Download button starts a ResourceDownloader, which reports back through the
 * DownloadListener callbacks. Progress text is updated until 100, and then the progress view is
 * made to open the file on a tap. The fields cancelled, localPath and downloadTask are shared with
 * the Cancel, Download and Open listeners.
 */
package garlera.applications.allmakers.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Date;

import garlera.applications.allmakers.AppCommands;
import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.LayoutIds;
import garlera.applications.allmakers.GarleRaActivity;
import garlera.applications.allmakers.StringIds;
import garlera.applications.allmakers.ViewIds;
import garlera.applications.filemanager.DownloadInfo;
import garlera.applications.filemanager.DownloadListener;
import garlera.applications.filemanager.ResourceDownloader;

public final class HelpPdfDialog extends DialogFragment implements
		DownloadListener {

	/**
	 * The product is computed in int before widening to long. 21 days is 1,814,400,000 ms, which
	 * stays below Integer.MAX_VALUE, but 25 days or more would overflow in int.
	 */
	public static long checkIntervalMillis = 1000 * 60 * 60 * 24 * 21; // 21 Tage

	/**
	 * Stores now plus the interval as the time of the next help update check; for example, now
	 * plus 1,814,400,000 ms lands three weeks later.
	 */
	public static void scheduleNextUpdateCheck() {
		Date now = new Date();
		long longDate = now.getTime() + HelpPdfDialog.checkIntervalMillis;
		Log.d(HelpPdfUpdateChecker.TAG, "Next check for update for help"
				+ (new Date(longDate).toString()));
		AppUtils.savePreferenceLong("CONFIG_CHECK_FOR_UPDATE_HELP", longDate);
	}

	public static void showDialog() {

		DialogFragment newFragment = new HelpPdfDialog();

		newFragment.show(AppUtils.getActivity().getFragmentManager(), "DialogGetLanguage");
	}

	public static void showForcedDownload() {

		HelpPdfDialog newFragment = new HelpPdfDialog();
		// In this mode Cancel opens the existing manual, and onCreateView replaces the progress
		// text with the update message.
		newFragment.deleteOnCancel = true;

		newFragment.show(AppUtils.getActivity().getFragmentManager(), "DialogGetLanguage");
	}

	boolean cancelled = false;
	Button downloadButton;
	ResourceDownloader downloadTask = null;
	boolean deleteOnCancel = false;
	String localPath;
	TextView progressText;

	public HelpPdfDialog() {
		super();
	}

	public final void startDownload() {
		File helpDirectory = AppUtils.getHelpDirectory();
		String manualFileName = AppUtils.getActivity()
				.getManualFileName(AppCommands.helpLanguage);

		File localFile = new File(helpDirectory, manualFileName);
		File openFile = new File(AppUtils.getHelpDirectory(), manualFileName);
		// localPath is kept for onDownloadFinished and HelpPdfOpenListener, and it names the same
		// file as localFile.
		localPath = openFile.getAbsolutePath();
		this.downloadTask = new ResourceDownloader(this,
				AppUtils.getActivity(), localFile.getAbsolutePath(), this.downloadButton, null);
		Log.d("pdfHelp", "download file: " + localPath);
		// The first argument is the array item chosen by helpLanguage, and the second is the
		// destination path.
		downloadTask.execute(new String[] { AppUtils.getActivity().getArrayItem(
				AppCommands.helpLanguage), localPath });
	}

	@Override
	public void onDownloadFinished(ImageView descriptionField,
			TextView resultField, boolean success, String report, DownloadInfo fileInfo) {

		if (success) {
			AppUtils.savePreferenceBoolean("CONFIG_HELP_CAN_BE_UPDATED", false);
			HelpPdfDialog.scheduleNextUpdateCheck();
					
			// A cancelled dialog still clears the update flag and reschedules the check, but it
			// does not open the PDF.
			if (!cancelled) {
				File openFile = new File(localPath);
				Log.d("pdfHelp", "download file: " + localPath);
				AppUtils.openPdf(openFile);
			}
			// dismiss commits a fragment transaction, so it is skipped while the activity is not
			// resumed to avoid a state-loss exception; the dialog then stays open.
			if (GarleRaActivity.resumed)
				dismiss();
		} else {
			AppUtils.showResourceMessage(StringIds.helpDownloadFailed);
			if (GarleRaActivity.resumed)
				dismiss();
		}
	}

	@Override
	public void onDownloadProgress(TextView descriptionField, int progress) {

		if (progress == 100) {
			
			if (this.progressText != null) {
				progressText.setText(StringIds.downloadComplete);
			}

			descriptionField.setText(StringIds.openHelp);
			// Setting a click listener also makes the view clickable, so a tap now runs
			// HelpPdfOpenListener on localPath.
			descriptionField.setOnClickListener(new HelpPdfOpenListener(this));
			
		} else
			descriptionField.setText(AppUtils.getLocalizedString(StringIds.downloading) 
					+ progress + " %");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The no-title feature has to be requested before the content view is set, which is why it
		// is done here and not in onCreateView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater
				.inflate(LayoutIds.helpPdfDialog, container, false);

		progressText = (TextView) view.findViewById(ViewIds.progressText);
		
		if (deleteOnCancel)
			progressText.setText(StringIds.helpUpdateMessage);

		Button cancelButton = (Button) view.findViewById(ViewIds.cancelButton);
		cancelButton.setText(StringIds.cancel);
		cancelButton.setOnClickListener(new HelpPdfCancelListener(this));
		downloadButton = (Button) view.findViewById(ViewIds.downloadButton);
		downloadButton.setText(StringIds.download);
		downloadButton.setOnClickListener(new HelpPdfDownloadListener(this));

		return view;
	}

}
