/*
 * Forwards preview callbacks to the fragment together with the row index fixed at construction,
 * reporting an error as a load with a null drawable.
 */
package garlera.applications.filemanager;

import android.graphics.drawable.Drawable;

final class PreviewListenerAdapter implements
PreviewListener {
	final FileBrowserFragment manager;
	final int index;

	PreviewListenerAdapter(FileBrowserFragment manager, int index) {
		this.manager = manager;
		this.index = index;
	}

	@Override
	public final void onPreviewLoaded(Drawable preview,
			String guid) {
		manager.onPreviewLoaded(preview, guid, this.index);
	}

	@Override
	public final void onPreviewError(String guid) {
		manager.onPreviewLoaded(null, guid, this.index);
	}
}
