/*
 * Fetches an OAuth request token in the background and builds the authorization URL from it. If
 * that works, it hands both back to the login activity to load the approval page.
 */
package com.evernote.client.oauth.android;

import android.os.AsyncTask;
import android.util.Log;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.EvernoteApi;
import org.scribe.exceptions.OAuthException;
import org.scribe.model.Token;
import org.scribe.oauth.OAuthService;

public final class RequestTokenTask extends AsyncTask {
    final OAuthEvernoteWebviewActivity activity;
    /**
     * The real outcome flag. It is set only after all steps complete, and onPostExecute checks it
     * rather than the returned value.
     */
    Boolean success;
    String authorizationUrl;
    private String requestToken;
    private String requestTokenSecret;

    public RequestTokenTask(OAuthEvernoteWebviewActivity activity) {
        super();
        this.success = false;
        this.authorizationUrl = null;
        this.requestToken = null;
        this.requestTokenSecret = null;
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        return this.fetchRequestToken();
    }

    @Override
    protected final void onPostExecute(Object o) {
        // On failure nothing happens here, so the web view keeps showing the placeholder page.
        if (this.success) {
            this.activity.startAuthorization(this.requestToken, this.requestTokenSecret, this.authorizationUrl);
        }
    }

    private Boolean fetchRequestToken() {
        try {
            Class apiClass = EvernoteApi.class;
            if (this.activity.host.equals("sandbox.evernote.com")) {
                apiClass = EvernoteApi.Sandbox.class;
            }

            OAuthService apiService = (new ServiceBuilder()) 
                    .a(apiClass)
                    .b(activity.consumerKey)
                    .c(activity.consumerSecret)
                    .a(activity.getCallbackScheme() + "://callback") 
                    .a();
            
            Log.i(activity.tag, "Retrieving OAuth request token...");
            // A network call. The token and secret are kept so that AccessTokenTask can later
            // rebuild this token.
            Token reqToken = apiService.getRequestToken();
            this.requestToken = reqToken.getToken();
            this.requestTokenSecret = reqToken.getSecret();
            Log.i(activity.tag, "Redirecting user for authorization...");
            this.authorizationUrl = apiService.getAuthorizationUrl(reqToken);
            this.success = true;
        } 
        catch (OAuthException e) 
        {
            Log.e(activity.tag, "Failed to obtain OAuth request token", e);
        } 
        catch (Exception e) 
        {
            Log.e(activity.tag, "Failed to obtain OAuth request token", e);
        }

        // Returns true even after an error. Failure is reported only through the success field.
        return true;
    }
}
