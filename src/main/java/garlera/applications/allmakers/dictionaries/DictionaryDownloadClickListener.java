/*
 * Starts one dictionary's download when its row button is tapped. With a network it hides the
 * button and hands the URL and target path to a ResourceDownloader, which reports to the adapter's
 * download listener and the row's progress text; otherwise it shows a no-network message.
 */
package garlera.applications.allmakers.dictionaries;

import android.view.View;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.StringIds;
import garlera.applications.filemanager.ResourceDownloader;

final class DictionaryDownloadClickListener 
implements View.OnClickListener {
	final DictionaryItemView itemView;
	final String directory;
	final String fileName;
	final String url;
	
	DictionaryDownloadClickListener(DictionaryItemView itemView,
			String directory, String fileName, String url) {
		super();
		this.itemView = itemView;
		this.directory = directory;
		this.fileName = fileName;
		this.url = url;
	}

	@Override
	public final void onClick(android.view.View view) {
		if (AppUtils.isNetworkConnected()) {
			itemView.downloadButton.setVisibility(View.INVISIBLE);
			// Plain concatenation, so directory must end with a separator, as the row's spell
			// folder path does.
			String fullName = directory + fileName;
			// Execute the async task with the associated layout view and
			// button
			ResourceDownloader downloader =
					new ResourceDownloader(itemView.adapter.downloadListener,
							AppUtils.getActivity(), itemView.entry[0], itemView.progressText,
							itemView.downloadButton);
			String[] fileToLoad = { url, fullName };
			downloader.execute(fileToLoad);
		} else {
			AppUtils.showResourceMessage(StringIds.noNetworkConnection);
		}
	}
} /* class DictionaryDownloadClickListener */
