/*
 * Watches pages loading in the login web view. When a callback URL with the app's scheme finishes
 * loading, it starts the access-token exchange.
 */
package com.evernote.client.oauth.android;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class OAuthWebViewClient extends WebViewClient {
    final OAuthEvernoteWebviewActivity activity;

    OAuthWebViewClient(OAuthEvernoteWebviewActivity activity) {
          super();
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView webview, String s) 
    {
        // Both checks are needed. The prefix limits this to callback URLs, and the flag stops
        // repeat loads from starting a second exchange.
        if (s.startsWith(activity.callbackPrefix) && (activity.awaitingCallback)) 
        {
            try {
                Uri uri = Uri.parse(s);
                // The scheme must match exactly; the prefix test alone would also accept longer
                // schemes. A URL without a scheme makes getScheme return null, and the resulting
                // exception is caught below.
                if (uri != null && uri.getScheme().equals(activity.getCallbackScheme())) {
                    (new AccessTokenTask(activity, uri)).execute(new Void[0]);
                    // Cleared at once, before AccessTokenTask finishes, so any further page events
                    // cannot start another exchange.
                    activity.awaitingCallback = false;
                    activity.webView.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.out.println("onPageFinished : " + s);
    }

    @Override
    public final void onPageStarted(WebView webview, String s, Bitmap bitmap) {
        System.out.println("onPageStarted : " + s);
    }
}
