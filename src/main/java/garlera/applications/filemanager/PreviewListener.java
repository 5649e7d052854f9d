/*
 * Receives a preview load result: a drawable on success, otherwise the guid.
 */
package garlera.applications.filemanager;

import android.graphics.drawable.Drawable;

public interface PreviewListener {
	public void onPreviewLoaded(Drawable preview, String guid);
	public void onPreviewError(String guid);
}
