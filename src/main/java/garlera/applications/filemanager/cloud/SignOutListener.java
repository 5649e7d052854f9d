/*
 * Completion listener for clearAuthorizationState, started by AmazonFileManager.release. On
 * success it stores authenticated as false in a private preferences file, drops the shared client
 * so isReady turns false, and posts a root folder-tree refresh to the UI thread. Errors leave the
 * client and preferences as they were.
 */
package garlera.applications.filemanager.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.shared.APIListener;

import garlera.applications.allmakers.AppUtils;

final class SignOutListener implements APIListener {
	final AmazonFileManager owner;

	SignOutListener(AmazonFileManager owner) {
		this.owner = owner;
	}

	@Override
	public void onError(AuthError ae) {
	}

	@Override
	public void onSuccess(Bundle result) {
		SharedPreferences prefs = AppUtils.getActivity().getSharedPreferences("shared_preferences_amazon", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean("authenticated", false).commit();
		AmazonFileManager.resetClient();
		AppUtils.getActivity().runOnUiThread(new SignOutRunnable(this));
	}
}
