// Stand-in for Login with Amazon's authorization manager (not available here). Sign-in succeeds
// locally with no network: authorize() stores a local token in the app's shared preferences,
// getToken() hands it back while it is stored, clearAuthorizationState() removes it. Callbacks
// come on a background thread, as with the real service.
package com.amazon.identity.auth.device.authorization.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.amazon.identity.auth.device.shared.APIListener;

import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AmazonAuthorizationManager {
    private static final String PREFS = "amazon_authorization_standin";
    private static final String KEY_TOKEN = "token";
    private static final ExecutorService callbacks = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "AmazonAuthorization");
        t.setDaemon(true);
        return t;
    });

    private final SharedPreferences prefs;

    public AmazonAuthorizationManager(Context context, Bundle options) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private Bundle tokenBundle() {
        Bundle result = new Bundle();
        String token = prefs.getString(KEY_TOKEN, null);
        if (token != null)
            result.putString(AuthzConstants.BUNDLE_KEY.TOKEN.val, token);
        return result;
    }

    private Future<Bundle> answer(final Callable<Bundle> work, final APIListener listener) {
        return callbacks.submit(() -> {
            Bundle result = work.call();
            listener.onSuccess(result);
            return result;
        });
    }

    /** Hands back the stored token; an empty bundle when nobody is signed in. */
    public Future<Bundle> getToken(String[] scopes, APIListener listener) {
        return answer(this::tokenBundle, listener);
    }

    /** Signs in at once: stores a new local token and hands it back. */
    public Future<Bundle> authorize(String[] scopes, Bundle options, AuthorizationListener listener) {
        // Scopes and options are ignored, and onCancel is never called, so sign-in cannot be
        // declined here.
        return answer(() -> {
            if (!prefs.contains(KEY_TOKEN))
                prefs.edit().putString(KEY_TOKEN, UUID.randomUUID().toString()).commit();
            return tokenBundle();
        }, listener);
    }

    /** Signs out: removes the stored token. */
    public Future<Bundle> clearAuthorizationState(APIListener listener) {
        return answer(() -> {
            prefs.edit().remove(KEY_TOKEN).commit();
            return new Bundle();
        }, listener);
    }
}
