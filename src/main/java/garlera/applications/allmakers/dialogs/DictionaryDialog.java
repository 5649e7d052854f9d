/*
 * Shows a dialog that lists the dictionaries named in two string arrays, names and URLs, and shows
 * each entry's download progress and result on that row's views. The adapter is handed this
 * fragment, and the DownloadListener callbacks below update the row views. A success sets
 * downloaded, and DictionaryDoneListener reads that flag when Done is tapped.
 */
package garlera.applications.allmakers.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.DrawableIds;
import garlera.applications.allmakers.LayoutIds;
import garlera.applications.allmakers.StringArrayIds;
import garlera.applications.allmakers.StringIds;
import garlera.applications.allmakers.ViewIds;
import garlera.applications.allmakers.dictionaries.DictionaryListAdapter;
import garlera.applications.filemanager.DownloadInfo;
import garlera.applications.filemanager.DownloadListener;

/**
 * The adapter is static; onCreateView builds it again for the fragment that shows it, so a
 * fragment re-created after a configuration change gets the download callbacks.
 */
public final class DictionaryDialog extends DialogFragment implements DownloadListener {

	private static DictionaryListAdapter dictionaryAdapter;
	private ListView dictionaryList;
	
	/**
	 * Becomes true after the first successful download and is never reset, so one success among
	 * several failures still reports 1 to DictionaryDoneListener.
	 */
	boolean downloaded = false;

	public static void showDictionaryDialog() {
		DictionaryDialog newFragment;

		newFragment = new DictionaryDialog();
		dictionaryAdapter = new DictionaryListAdapter(AppUtils.getActivity(), newFragment);

		newFragment.show(AppUtils.getActivity().getFragmentManager(), "DialogGetLanguage");
	}

	public DictionaryDialog() {
		super();
	}

	@Override
	public void onDownloadFinished(ImageView imageView, TextView textView,
			boolean success, String value, DownloadInfo fileInfo) {

		if (success) {
			// The percentage text is swapped for a success or failure icon.
			textView.setVisibility(View.INVISIBLE);
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(DrawableIds.downloadSuccess);
			downloaded  = true;
		} else {
			textView.setVisibility(View.INVISIBLE);
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(DrawableIds.downloadFailed);
			// On failure the downloader's value text is shown as the message, and downloaded keeps
			// whatever an earlier download set.
			AppUtils.showMessage(value);
		}
	}

	@Override
	public void onDownloadProgress(TextView textView, int progress) {
		// Progress is capped at 99 so the text never reads 100%. For example, 42 gives "42%",
		// while 100 or 120 give "99%". Completion is shown only by the icon that
		// onDownloadFinished sets.
		String progressStatus = (progress >= 100 ? 99 : progress) + "%";
		textView.setText(progressStatus);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(LayoutIds.dictionaryDialog, container,
				false);

		dictionaryList = (ListView) view.findViewById(ViewIds.dictionaryList);

		// When the layout has no list view, no adapter is built and only the Done button is set
		// up.
		if (dictionaryList != null) {
			String[] names = AppUtils.getActivity().getStringArray(
					StringArrayIds.dictionaryNamesId);
			String[] urls = AppUtils.getActivity().getStringArray(
					StringArrayIds.dictionaryUrlsId);

			dictionaryAdapter = new DictionaryListAdapter(getActivity(), this);

			// Zunächst alle ursprünglichen Sprach-Eintragungen entfernen...
			dictionaryAdapter.clearEntries();

			// ... dann neue Sprache hinzufügen
			dictionaryAdapter.addEntries(names, urls);

			dictionaryList.setAdapter(dictionaryAdapter);
		}

		// Done is looked up without a null check, so the layout must contain okButton.
		Button done = (Button) view.findViewById(ViewIds.okButton);
		done.setText(StringIds.done);
		done.setOnClickListener(new DictionaryDoneListener(this));

		// getDialog returns null when the fragment is embedded rather than shown as a dialog, so
		// the title is set only in dialog mode.
		Dialog dialog = getDialog();
		if (dialog != null)
			dialog.setTitle(StringIds.dictionaryTitle);

		return view;
	}
}
