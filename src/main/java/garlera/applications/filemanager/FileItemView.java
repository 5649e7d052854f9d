/*
 * Shows one FileItem as a list or grid row by inflating the layout chosen by the item's view mode.
 * It then binds the text, icons and mark and, in list mode, a tree indent and expand toggle. The
 * constructor inflates and then binds. setItem re-inflates only when the new item's mode differs,
 * so an adapter can reuse one view for many items. Child views are looked up again after every
 * inflation, so each layout needs all five ids.
 */
package garlera.applications.filemanager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.DrawableIds;
import garlera.applications.allmakers.LayoutIds;
import garlera.applications.allmakers.GarleRaActivity;
import garlera.applications.allmakers.ViewIds;

public final class FileItemView extends LinearLayout {

	private TextView nameView, infoView;
	private ImageView markView, expandIcon, iconView;
	FileItem item;
	private GarleRaActivity activity;
	/**
	 * Left padding in pixels per tree level; level 3 gives 75.
	 */
	private static int indentStep = 25;

	public FileItemView(Context context, FileItem item) {
		super(context);
		// The cast requires the context to be a GarleRaActivity, otherwise a ClassCastException is
		// thrown here.
		activity = (GarleRaActivity) context;
		this.item = item;
		inflateLayout(context);
		bind();
	}

	private void inflateLayout(Context context) {
		if (item.viewMode == ViewMode.VIEW_MODE_LIST) {
			// Old children are removed before inflating, so a mode change replaces the layout
			// instead of stacking a second one.
			removeAllViews();
			this.setOrientation(LinearLayout.HORIZONTAL);
			LayoutInflater inflater = LayoutInflater.from(context);
			inflater.inflate(LayoutIds.fileItemList, this);
		} else if (item.viewMode == ViewMode.VIEW_MODE_GRID_SMALL) {
			removeAllViews();
			this.setOrientation(LinearLayout.HORIZONTAL);
			LayoutInflater inflater = LayoutInflater.from(context);
			inflater.inflate(LayoutIds.fileItemGridSmall, this);
		} else if (item.viewMode == ViewMode.VIEW_MODE_GRID_BIG) {
			removeAllViews();
			this.setOrientation(LinearLayout.HORIZONTAL);
			
			LayoutInflater inflater = LayoutInflater.from(context);
			inflater.inflate(LayoutIds.fileItemGridBig, this);
			
		} else if (item.viewMode == ViewMode.VIEW_MODE_GRID_MIDDLE) {
			removeAllViews();
			this.setOrientation(LinearLayout.HORIZONTAL);
			LayoutInflater inflater = LayoutInflater.from(context);
			inflater.inflate(LayoutIds.fileItemGridMiddle, this);
		}

		expandIcon = (ImageView) findViewById(ViewIds.expandIcon);
		iconView = (ImageView) findViewById(ViewIds.fileIcon);
		nameView = (TextView) findViewById(ViewIds.fileName);
		infoView = (TextView) findViewById(ViewIds.fileInfo);
		markView = (ImageView) findViewById(ViewIds.markIcon);
	}

	private void bind() {
		nameView.setText(item.getName());
		// Header rows show only the name, at 40dip, and hide the expand icon, the file icon and
		// the info text.
		if (item.isHeader()) {
			expandIcon.setVisibility(View.GONE);
			iconView.setVisibility(View.GONE);
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
			infoView.setVisibility(View.GONE);
		} else {
			String info = item.getInfo();
			// Example: the info "unknowntype12 KB" shows the unknown-type icon with the info text
			// "12 KB".
			if (info.startsWith(FileItem.UNKNOWN_TYPE_TAG)) {
				iconView.setImageDrawable(FileBrowserFragment.getFileIcon(FileItem.UNKNOWN_TYPE_TAG));
				infoView.setText(info.substring(FileItem.UNKNOWN_TYPE_TAG.length()));
			} else {
				iconView.setImageDrawable(item.getIcon());
				infoView.setText(item.getInfo());
			}
		}

		// The image stays null when the item is unmarked, so a reused view drops a mark left by
		// its previous item.
		Drawable markIcon = null;
		if (item.isMarked()) {
			markIcon = AppUtils.getActivity().getResources()
					.getDrawable(DrawableIds.markIcon);
		}
		markView.setImageDrawable(markIcon);
		if (item.viewMode == ViewMode.VIEW_MODE_LIST) {
			if (item.getLevel() == -1) {
				// A recycled tree row loses its indent and its toggle.
				expandIcon.setImageDrawable(null);
				expandIcon.setPadding(0, 0, 0, 0);
				expandIcon.setOnClickListener(null);
			} else {
				// Example: level 2 gives 50 px of left padding, which shifts the folder icon right
				// by depth.
				expandIcon.setPadding(item.getLevel() * indentStep, 0, 0, 0);
				if (item.getState() == FolderState.OPENED) {
					expandIcon.setImageResource(DrawableIds.folderOpened);
				} else if (item.getState() == FolderState.CLOSED) {
					expandIcon.setImageResource(DrawableIds.folderClosed);
				} else if (item.getState() == FolderState.NO_CHILD) {
					expandIcon.setImageResource(DrawableIds.folderNoChild);
				} else {
					expandIcon.setImageDrawable(null);
				}
				// The listener reads the view's item at click time, so after setItem a click
				// toggles the newly bound item's node.
				expandIcon.setOnClickListener(new FolderToggleListener(this));
			}
		}
	}

	public CharSequence getName() {
		return nameView.getText();

	}

	public void setItem(FileItem item) {
		// Only a change of view mode needs a new layout, which keeps plain reuse free of
		// inflation.
		if (this.item.viewMode != item.viewMode) {
			this.item = item;
			// The activity from AppUtils is the inflation context here, not the context given to
			// the constructor.
			inflateLayout(AppUtils.getActivity());
		} else
			this.item = item;
		// bind runs in both branches, so every setItem refreshes the displayed values.
		this.bind();
	}

	public FileItem getItem() {
		return item;
	}

}
