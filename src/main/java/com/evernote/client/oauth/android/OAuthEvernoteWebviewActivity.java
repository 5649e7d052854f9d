/*
 * Shows a web view in which the user approves OAuth access. onResume loads the consumer
 * credentials, shows a placeholder page and starts RequestTokenTask. When that task succeeds it
 * calls startAuthorization, which stores the request token and loads the approval page.
 * OAuthWebViewClient watches for the callback and starts AccessTokenTask, which reads this
 * activity's fields and finishes it.
 */
package com.evernote.client.oauth.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.evernote.client.oauth.EvernoteAuthToken;

import garlera.applications.filemanager.connection.NoteSyncTask;

public class OAuthEvernoteWebviewActivity extends Activity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        callbackHandled = false;
        super.onCreate(savedInstanceState);
    }

    /**
     * Static, so it is shared by all instances. It is reset on each creation.
     */
    static boolean callbackHandled;
    final String tag = getClass().getName();
    String host = null;
    String consumerKey = null;
    String consumerSecret = null;
    String requestToken = null;
    String requestTokenSecret = null;
    String callbackPrefix = null;

    final String getCallbackScheme()
    {
        return "en-" + consumerKey;
    }
    /**
     * Static and shared. OAuthContext.reset clears it.
     */
    static EvernoteAuthToken accessToken = null;
    WebView webView = null;
    /**
     * True while the approval page may still redirect to the callback. OAuthWebViewClient and
     * AccessTokenTask clear it so that a callback is handled only once.
     */
    boolean awaitingCallback = false;

    public final void startAuthorization(String requestToken, String requestTokenSecret, String authorizationUrl)
    {
        this.requestToken = requestToken;
        this.requestTokenSecret = requestTokenSecret;
        webView.setWebViewClient(new OAuthWebViewClient(this));
        webView.loadUrl(authorizationUrl);
        // Set here, after the approval page starts loading. A callback URL that finishes loading
        // before this point would be ignored.
        awaitingCallback = true;
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // The host is fixed to production here, so both token tasks use the production API and not
        // the sandbox one.
        host = "www.evernote.com";
        consumerKey = NoteSyncTask.consumerKey;
        consumerSecret = NoteSyncTask.consumerSecret;
        // Holds the same text getCallbackScheme returns. OAuthWebViewClient matches finished page
        // URLs against it.
        callbackPrefix = "en-" + consumerKey;        
        // Each resume creates a new web view and a new request-token task, so coming back to the
        // activity restarts the login from the start.
        this.webView = new WebView(this);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setVisibility(View.VISIBLE);
        setContentView(webView);
        String message = "<html><body><p>" + "Connecting..." + "</p> </body></html>";
        this.webView.loadData(message, "text/html", null);        
        getActionBar().hide();
        (new RequestTokenTask(this)).execute(new Void[0]);
    }
}
