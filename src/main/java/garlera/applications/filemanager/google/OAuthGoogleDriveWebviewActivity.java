package garlera.applications.filemanager.google;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson.JacksonFactory;

import java.io.IOException;

/**
 * Shows the Google sign-in page in a WebView; LoginWebViewClient handles the redirect.
 */
public class OAuthGoogleDriveWebviewActivity extends Activity {

	private SharedPreferences preferences;
	final String tag = getClass().getName();
    HttpTransport transport = new NetHttpTransport();
    JsonFactory jsonFactory = new JacksonFactory();
    /**
     * Preset URL that onResume uses in place of building one; a back key press clears it.
     */
    public static String authUrl = null;

    /** Builds the authorization URL, or returns null if that fails */
    private static String createAuthUrl() {
    	String authorizationUrl = null;

    	try {
    		// Build the authorization request
    		authorizationUrl = GoogleAuth.buildAuthUrl("", "");
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	return authorizationUrl;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Log.i(tag, "Starting task to retrieve request token.");
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	Log.d("google", "onKeyDown");
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		authUrl = null;
    		finish();
        }
    	// Always returns false, so the key event is also passed on to default handling after
    	// finish.
    	return false;
	}

    /** Called when the activity is resumed */
	@Override
    protected void onResume() {
    	super.onResume();
    	
        // A new WebView is made on every resume, so the sign-in page reloads each time the
        // activity returns to the front.
        WebView mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setVisibility(View.VISIBLE);
        setContentView(mWebView);
        
    	// Use the preset URL if there is one, otherwise build the authorization URL
       	String url = authUrl;
       	if (url == null)
          	url = createAuthUrl();
            	
       	// Hide the action bar
       	ActionBar actionBar = getActionBar();
  		// getActionBar returns null under themes without an action bar, which would throw here.
  		actionBar.hide();
       	
    	// New LoginWebViewClient
    	mWebView.setWebViewClient(new LoginWebViewClient(this, mWebView));

    	// Load the authorization URL in the WebView
    	mWebView.loadUrl(url);
    }
}
