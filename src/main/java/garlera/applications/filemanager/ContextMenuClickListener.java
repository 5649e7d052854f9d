/*
 * Acts on the row a user picks from an item's context-menu dialog. The picked index selects a
 * label from items, and the label is matched by text against localized resource strings in turn.
 * The match chooses delete, remove entry, rename, an item tap, login or logout, each routed to the
 * fragment or to the item's file provider. A label matching none of them does nothing.
 */
package garlera.applications.filemanager;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.DrawableIds;
import garlera.applications.allmakers.StringIds;

final class ContextMenuClickListener
implements DialogInterface.OnClickListener {

	final FileBrowserFragment manager;
	final String[] items;
	final View view;
	final boolean checked;
	final AdapterView parent;
	final int position;
	final long id;
	final FileProvider fileSystem;
	final String path;

	ContextMenuClickListener(FileBrowserFragment manager,
			String[] items, View view, boolean checked,
			AdapterView parent, int position, long id,
			FileProvider fileSystem, String path) {
		this.manager = manager;
		this.items = items;
		this.view = view;
		this.checked = checked;
		this.parent = parent;
		this.position = position;
		this.id = id;
		this.fileSystem = fileSystem;
		this.path = path;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// whichButton must be a valid index into items. Labels are compared by exact text, so
		// items must hold the same resource strings looked up below.
		String command = items[whichButton];
		if ( command.equals(AppUtils.getResourceString(StringIds.deleteItem)) ) {
			FileBrowserFragment.confirmDeleteItem(manager, "", DrawableIds.dialogIcon, view, checked);
		} else if ( command.equals(AppUtils.getResourceString(StringIds.removeEntryText)) ) {
			FileBrowserFragment.showRemoveEntryConfirm(manager, DrawableIds.dialogIcon, view);
		} else if ( command.equals(AppUtils.getResourceString(StringIds.renameItem)) ) {
			FileBrowserFragment.confirmRename(manager, this.view);
		} else if ( command.equals(AppUtils.getResourceString(StringIds.openFile)) ) {
			// Open file, open folder and go up all act like a tap on the item.
			manager.onItemClick(parent, this.view, this.position, this.id);
		} else if ( command.equals(AppUtils.getResourceString(StringIds.openFolder)) ) {
			manager.onItemClick(parent, this.view, this.position, this.id);
		} else if ( command.equals(AppUtils.getResourceString(StringIds.goUp)) ) {
			manager.onItemClick(parent, this.view, this.position, this.id);
		} else if ( command.equals(AppUtils.getResourceString(StringIds.loginItem)) ) {
			// Login only tells the provider it is unavailable; no login screen is opened here.
			this.fileSystem.notifyUnavailable();
		} else if ( command.equals(AppUtils.getResourceString(StringIds.logoutItem)) ) {
			// Logout asks the fragment to confirm removal of this path, passing along the
			// provider's icon id.
			int iconId = this.fileSystem.getIconId();
			manager.confirmFolderRemoval(this.path, iconId);
		}
	}
}
