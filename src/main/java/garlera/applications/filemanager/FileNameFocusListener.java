/*
 * Sets the activity window's soft-input mode as the file-name field gains or loses focus, applying
 * one fixed mode on gain and another on loss.
 */
package garlera.applications.filemanager;

import android.util.Log;
import android.view.View;

import garlera.applications.allmakers.GarleRaActivity;

final class FileNameFocusListener
implements View.OnFocusChangeListener {
	final FileBrowserFragment manager;

	FileNameFocusListener(FileBrowserFragment manager) {
		this.manager = manager;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus){
			Log.d("onFocusChange", "mFileNameEdit get focus");
			// Each change goes through getInstance, so an activity must exist when focus moves.
			GarleRaActivity.getInstance().getWindow().setSoftInputMode(21);
		}else
		{
			Log.d("onFocusChange", "mFileNameEdit lost focus");
			// 18 is SOFT_INPUT_STATE_HIDDEN with ADJUST_RESIZE.
			GarleRaActivity.getInstance().getWindow().setSoftInputMode(18);
		}
	}
}
