/*
 * Receives the result of an interactive authorization and passes it to the owning
 * AmazonFileManager. Cancel and error show a message and call onLoginFailed. Success calls
 * onLoginSucceeded, stores an authenticated flag in shared preferences, then posts a
 * LoginSuccessRunnable to the UI thread so the browser can show the cloud root.
 */
package garlera.applications.filemanager.cloud;

import android.os.Bundle;
import android.util.Log;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;

import garlera.applications.allmakers.AppUtils;

final class AuthLoginListener implements AuthorizationListener {

    final AmazonFileManager owner;

    AuthLoginListener(AmazonFileManager amazonFileManager)
    {
        this.owner = amazonFileManager;
    }

    @Override
    public final void onCancel(Bundle bundle) {
        AppUtils.showMessage("Authorization cancelled");
        owner.onLoginFailed();
    }

    @Override
    public final void onError(AuthError authError) {
        Log.e(AmazonFileManager.TAG, "AuthError during authorization", authError);
        AppUtils.showMessage("Error during authorization.  Please try again.");
        owner.onLoginFailed();
    }

    @Override
    public final void onSuccess(Bundle bundle) {
        owner.onLoginSucceeded();
        // commit writes the flag synchronously, before the UI refresh is queued.
        AppUtils.getActivity().getSharedPreferences("shared_preferences_amazon", 0)
            .edit().putBoolean("authenticated", true).commit();

        AppUtils.getActivity().runOnUiThread(new LoginSuccessRunnable(this));
    }
}
