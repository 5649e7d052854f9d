/*
 * Runs the second step of the OAuth login in the background. It exchanges the activity's stored
 * request token and the verifier from the callback URI for an access token. Back on the UI thread
 * it saves the token details as login info for the cloud service, then closes the login activity.
 * It reads host, consumer key and secret, and request token and secret from the activity, so
 * startAuthorization must already have run.
 */
package com.evernote.client.oauth.android;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.evernote.client.oauth.EvernoteAuthToken;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.EvernoteApi;
import org.scribe.exceptions.OAuthException;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.CloudService;
import garlera.applications.allmakers.MainGarleRaClass;
import garlera.applications.allmakers.StringIds;
import garlera.applications.filemanager.FileBrowserFragment;
import garlera.applications.filemanager.StringList;

/**
 * Built by OAuthWebViewClient once the callback page loads. The result is a Boolean, and only
 * FALSE causes an error message.
 */
public final class AccessTokenTask extends AsyncTask {
    final OAuthEvernoteWebviewActivity activity;
    Boolean success;
    /**
     * The callback URL the web view reached; its oauth_verifier query parameter comes from the
     * user's approval.
     */
    Uri callbackUri;
    EvernoteAuthToken accessToken;

    public AccessTokenTask(OAuthEvernoteWebviewActivity activity, Uri uri) {
        super();
        this.success = false;
        this.callbackUri = null;
        this.accessToken = null;
        this.activity = activity;
        this.callbackUri = uri;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        return this.fetchAccessToken();
    }

    @Override
    protected final void onPostExecute(Object o) {
        // Runs on the UI thread. The activity is finished and the progress hidden whether or not a
        // token was obtained; a failed exchange is reported.
        if (Boolean.FALSE.equals(o)) {
            AppUtils.showMessage(FileBrowserFragment.getLocalizedString(StringIds.CONNECTION_FAILED));
        }
        if (this.accessToken != null) {
            // Login info is stored as four strings in this order. The fourth is getUserId() turned into
            // text.
            StringList list = new StringList();
            list.add(this.accessToken.getToken());
            list.add(this.accessToken.getNoteStoreUrl());
            list.add(this.accessToken.getWebApiUrlPrefix());
            list.add("" + this.accessToken.getUserId());
            MainGarleRaClass.writeLoginInfo(CloudService.EVERNOTE, list);
        }
        this.activity.awaitingCallback = false;
        this.activity.webView.setVisibility(View.INVISIBLE);
        this.activity.finish();
        FileBrowserFragment.hideProgress();
    }

    @Override
    protected final void onPreExecute() {
        FileBrowserFragment.showProgress(StringIds.LOGIN_PROGRESS);
    }

    private Boolean fetchAccessToken() {
        // With no request token there is nothing to exchange. The method then falls through to
        // return true, so the activity closes without an error message.
        if (activity.requestToken != null) {
            Class apiClass = EvernoteApi.class;
            // Only the exact sandbox host selects the sandbox endpoints. Any other host, including
            // the one onResume sets, uses the production API.
            if (activity.host.equals("sandbox.evernote.com")) {
                apiClass = EvernoteApi.Sandbox.class;
            }

            // The callback URL has to use the same scheme that OAuthWebViewClient checks for.
            // Otherwise the redirect would never start this task.
            OAuthService apiService = (new ServiceBuilder()) 
                    .a(apiClass)
                    .b(activity.consumerKey)
                    .c(activity.consumerSecret)
                    .a(activity.getCallbackScheme() + "://callback") 
                    .a();

            String verifierStr = callbackUri.getQueryParameter("oauth_verifier");
            // A missing or empty verifier is treated as the user declining. No exchange is tried
            // and no error is shown.
            if (verifierStr != null && verifierStr.length() != 0) 
            {
                Verifier verifier = new Verifier(verifierStr);
                Log.i(activity.tag, "Retrieving OAuth access token...");
                try {
                    // Rebuilt from the two strings that startAuthorization stored on the activity.
                    // The service needs the secret to sign the exchange request.
                    Token requestToken = new Token(activity.requestToken, activity.requestTokenSecret);                    
                    // This is a network call, which is why it runs in doInBackground and not on
                    // the UI thread.
                    accessToken = new EvernoteAuthToken(apiService.getAccessToken(requestToken, verifier));
                } 
                catch (OAuthException e) 
                {
                    // Any failure leaves accessToken null, so onPostExecute saves no login info and
                    // reports the failure.
                    Log.e(activity.tag, "Failed to obtain OAuth access token", e);
                    return false;
                } 
                catch (Exception e) 
                {
                    Log.e(activity.tag, "Failed to obtain OAuth access token", e);
                    return false;
                }
            } 
            else
            {
                Log.i(activity.tag, "User did not authorize access");
            }
        } 
        else 
        {
            Log.d(activity.tag, "Unable to retrieve OAuth access token, no request token");
        }

        // Also reached when the user declined or there was no request token. These cases end
        // without an error message and without saved login info.
        return true;
    }
}
