/*
 * Supplies FileItem rows to an Android list or grid. It builds a FileItemView for a fresh slot,
 * rebinds a reused one, and highlights the selected position. Items are only appended. Lookups by
 * data path or by name scan in order, ignore case, and return the first match or -1.
 */
package garlera.applications.filemanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import garlera.applications.allmakers.DrawableIds;

public final class FileListAdapter extends BaseAdapter {

	private Context context;
	private List<FileItem> items = new ArrayList<FileItem>();
	/**
	 * -1 highlights no row; the next getView pass uses whatever value a caller sets.
	 */
	public int selectedPosition = -1;
	private LayoutMode displayMode = LayoutMode.LIST;

	public FileListAdapter(Context context) {
		this.context = context;
	}

	public FileListAdapter(Context context, LayoutMode displayMode) {
		this.context = context;
		this.displayMode = displayMode;
	}

	public void add(FileItem item) {
		items.add(item);
	}

	public int indexOfData(String path) {
		for (int i = 0; i < items.size(); i++)
			if (path.equalsIgnoreCase(((String) (items.get(i).getData()))))
				return i;
		return -1;
	}

	public int indexOfName(String name) {
		for (int i = 0; i < items.size(); i++)
			if (name.equalsIgnoreCase(( (items.get(i).getName()))))
				return i;
		return -1;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position serves as the id, so ids change when items shift.
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		FileItemView itemView = null;
		if (convertView == null)
			itemView = new FileItemView(context, items.get(i));
		else {
			// The cast assumes every reused view was created by this adapter.
			itemView = ((FileItemView) convertView);
			itemView.setItem(items.get(i));
		}
		if (i == selectedPosition)
			itemView.setBackgroundResource(DrawableIds.selectedBackground);
		else
			itemView.setBackgroundDrawable(null);
		return itemView;
	}

}
