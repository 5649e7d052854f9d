/*
 * Supplies the dictionary list with one row per [name, url] pair, kept sorted by name without
 * regard to case. A fresh DictionaryItemView is built for every position, and each row gets this
 * adapter so its download button can reach downloadListener. Observers passed to register are
 * discarded, so clearing or adding entries raises no change callbacks, and every row reports
 * itself disabled.
 */
package garlera.applications.allmakers.dictionaries;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import garlera.applications.filemanager.DownloadListener;

public final class DictionaryListAdapter implements ListAdapter {

	private Context context;
	private List<String[]> entries = new ArrayList<String[]>();

	DownloadListener downloadListener;

	public final boolean areAllItemsEnabled() {
		return false;
	}

	public final boolean isEnabled(int position) {
		return false;
	}

	public final void registerDataSetObserver(DataSetObserver observer) {
	}

	public final void unregisterDataSetObserver(DataSetObserver observer) {
	}

	public final int getCount() {
		return entries.size();
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final int getItemViewType(int position) {
		return 0;
	}

	public DictionaryListAdapter(Context context, DownloadListener downloadListener) {
		super();
		this.context = context;
		this.downloadListener = downloadListener;
	}

	public final void clearEntries() {
		entries.clear();
	}

	/**
	 * Both arrays are read by the same index, so urls must be at least as long as names.
	 */
	public final void addEntries(String[] names, String[] urls) {
		for (int i = 0; i < names.length; i++) {
			String[] externalDict = { names[i], urls[i] };

			// addentry into list & sort
			entries.add(externalDict);
			// Sorting after each add keeps the list ordered at every step; adding Beta and then
			// alpha yields alpha, Beta.
			Collections.sort(entries, comparator);
		}
	}

	/**
	 * This initializer runs at construction, before the constructor body, even though it sits
	 * below the methods.
	 */
	Comparator<String[]> comparator = new DictionaryNameComparator(
			this);

	public final View getView(int position, View convertView, ViewGroup parent) {
		DictionaryItemView downloadItemView;
		// Both branches build a new row, so each call rechecks that row's status file.
		if (convertView == null) {
			downloadItemView = new DictionaryItemView(this, context, entries
					.get(position));
		} else {
			downloadItemView = new DictionaryItemView(this, context, entries
					.get(position));
		}
		return downloadItemView;
	}

	public final int getViewTypeCount() {
		return 1;
	}

	public final boolean hasStableIds() {
		return false;
	}

	public final boolean isEmpty() {
		return false;
	}
} /* class DictionaryListAdapter */
