/*
 * Dialog handler that passes the view saved at construction to the fragment's handleItemView,
 * whichever button is pressed.
 */
package garlera.applications.filemanager;

import android.content.DialogInterface;
import android.view.View;

final class ViewConfirmClickListener
implements DialogInterface.OnClickListener {
	final FileBrowserFragment manager;
	final View view;

	ViewConfirmClickListener(FileBrowserFragment manager, View view) {
		this.manager = manager;
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		manager.handleItemView(this.view);
	}
}
