package com.evernote.client.oauth.android;

import android.os.AsyncTask;
import android.util.Log;

import c.c.d.i;

/**
 * Fetches an OAuth request token and its authorization URL off the UI thread, then hands both to
 * the activity.
 */
public final class RequestTokenTask extends AsyncTask {
    final OAuthEvernoteWebviewActivity activity;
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
        if (this.success) {
            // Runs on the UI thread, where startAuthorization touches the WebView.
            this.activity.startAuthorization(this.requestToken, this.requestTokenSecret, this.authorizationUrl);
        }
    }

    private Boolean fetchRequestToken() {
        try {
            Class apiClass = c.c.a.a.c_2.class;
            // The sandbox host selects the other API class. AccessTokenTask makes the same choice.
            if (this.activity.host.equals("sandbox.evernote.com")) {
                apiClass = c.c.a.a.d.class;
            }

            c.c.e.c_2 apiService = (new c.c.a.a_2()) 
                    .a(apiClass)
                    .b(activity.consumerKey)
                    .c(activity.consumerSecret)
                    .a(activity.getCallbackScheme() + "://callback") 
                    .a();
            
            Log.i(activity.tag, "Retrieving OAuth request token...");
            i reqToken = apiService.a();
            // AccessTokenTask later rebuilds the request token from just these two strings.
            this.requestToken = reqToken.d();
            this.requestTokenSecret = reqToken.e();
            Log.i(activity.tag, "Redirecting user for authorization...");
            // URL of the authorization page that the activity loads into its WebView.
            this.authorizationUrl = apiService.a(reqToken);
            this.success = true;
        } 
        catch (c.c.b.a_2 e) 
        {
            Log.e(activity.tag, "Failed to obtain OAuth request token", e);
        } 
        catch (Exception e) 
        {
            Log.e(activity.tag, "Failed to obtain OAuth request token", e);
        }

        return true;
    }
}
