/*
 * Handles the result of a token request for the owning AmazonFileManager. Cancel and error both
 * count as a failed login. Success counts only when the returned bundle holds a token string; a
 * success bundle without one is also reported through onLoginFailed.
 */
package garlera.applications.filemanager.cloud;

import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;

final class TokenAuthListener implements AuthorizationListener {

    final AmazonFileManager owner;

    TokenAuthListener(AmazonFileManager amazonFileManager)
    {
        this.owner = amazonFileManager;
    }

    @Override
    public final void onCancel(Bundle bundle) {
        owner.onLoginFailed();
    }

    @Override
    final public void onError(AuthError authError) {
        owner.onLoginFailed();
    }

    @Override
    final public void onSuccess(Bundle bundle) {
        if ((bundle.getString(AuthzConstants.BUNDLE_KEY.TOKEN.val)) != null) {
            owner.onLoginSucceeded();
        } else {
            owner.onLoginFailed();
        }
    }
}
