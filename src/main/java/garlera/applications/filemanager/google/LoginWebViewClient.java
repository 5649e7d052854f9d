package garlera.applications.filemanager.google;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Watches the sign-in page: once it redirects to GoogleAuth.REDIRECT_URI the URL is left in
 * GoogleDriveStorage.pendingUrl, which the provider reads on resume, and the activity closes.
 */
final class LoginWebViewClient extends WebViewClient {

	private final OAuthGoogleDriveWebviewActivity activity;
	private final WebView webView;

	LoginWebViewClient(OAuthGoogleDriveWebviewActivity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// A prefix match also catches the redirect's query, which holds the code or the error. The
		// page itself is never loaded.
		if (url != null && url.startsWith(GoogleAuth.REDIRECT_URI)) {
			GoogleDriveStorage.pendingUrl = url;
			// The stored authUrl is cleared before the activity closes.
			webView.stopLoading();
			OAuthGoogleDriveWebviewActivity.authUrl = null;
			activity.finish();
			return true;
		}
		return false;
	}
}
