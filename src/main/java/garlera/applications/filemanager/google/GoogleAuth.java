package garlera.applications.filemanager.google;

import android.util.Log;

import com.google.api.client.auth.oauth2.AuthorizationCodeResponseUrl;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeRequestUrl;
import com.google.api.client.googleapis.auth.oauth2.GoogleTokenResponse;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson.JacksonFactory;
import com.google.api.client.util.store.FileDataStoreFactory;
import com.google.api.services.drive.DriveScopes;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import garlera.applications.allmakers.AppUtils;

/**
 * Google sign-in for the Drive provider: builds the authorization URL, exchanges the code of the
 * redirect for a credential and keeps that credential in the app's files folder.
 */
public final class GoogleAuth {

	static final String CLIENT_ID = "YOUR_CLIENT_ID";
	static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
	/** Loaded URLs that start with this are the end of the sign-in. */
	static final String REDIRECT_URI = "http://localhost";
	private static final String USER_ID = "user";

	/**
	 * Built once, on first use, under the class lock. All callers share one flow and one
	 * credential.
	 */
	private static GoogleAuthorizationCodeFlow flow;
	private static Credential credential;

	private GoogleAuth() {
	}

	private static synchronized GoogleAuthorizationCodeFlow getFlow() throws IOException {
		if (flow == null) {
			// Without an activity there is no app files folder, so the credential store falls back
			// to the JVM temp folder.
			File dir = AppUtils.getActivity() != null
					? new File(AppUtils.getActivity().getFilesDir(), "google_drive")
					: new File(System.getProperty("java.io.tmpdir"), "google_drive");
			// Offline access asks for a refresh token, so the stored credential outlasts its first
			// access token.
			GoogleAuthorizationCodeFlow.Builder builder = new GoogleAuthorizationCodeFlow.Builder(
					new NetHttpTransport(), new JacksonFactory(), CLIENT_ID, CLIENT_SECRET,
					Collections.singletonList(DriveScopes.DRIVE))
					.setDataStoreFactory(new FileDataStoreFactory(dir))
					.setAccessType("offline");
			// The setting drive.root.url (the Drive service's root URL) also names the sign-in
			// page (auth) and token endpoint (token) of that service.
			String root = System.getProperty("drive.root.url");
			// The setting is joined to "auth" and "token" with no separator, so it must end in
			// '/'.
			if (root != null)
				builder.setAuthorizationServerEncodedUrl(root + "auth")
						.setTokenServerUrl(new GenericUrl(root + "token"));
			flow = builder.build();
		}
		return flow;
	}

	/** Sets up the flow and loads a stored credential, if any. */
	public static void initialize() {
		try {
			// loadCredential gives null when nothing is stored under USER_ID, and null means
			// signed out.
			credential = getFlow().loadCredential(USER_ID);
		} catch (IOException e) {
			Log.d("google", "initialize failed: " + e);
			credential = null;
		}
	}

	/** The sign-in page; state and login hint are added when not empty. */
	static String buildAuthUrl(String state, String loginHint) throws IOException {
		GoogleAuthorizationCodeRequestUrl url = getFlow().newAuthorizationUrl()
				.setRedirectUri(REDIRECT_URI);
		if (state != null && state.length() > 0)
			url.setState(state);
		if (loginHint != null && loginHint.length() > 0)
			url.set("login_hint", loginHint);
		return url.build();
	}

	/** The signed-in credential, or null. */
	static Credential loadCredential() {
		return credential;
	}

	/** Exchanges the code of a redirect URL for a credential and stores it. Network: not on the UI thread. */
	static Credential completeLogin(String redirectUrl) throws IOException {
		AuthorizationCodeResponseUrl response = new AuthorizationCodeResponseUrl(redirectUrl);
		// A redirect that carries an error, or no code at all, is a refused or cancelled sign-in.
		if (response.getError() != null || response.getCode() == null)
			throw new IOException("Sign-in refused: " + response.getError());
		// The token request repeats the redirect URI of the authorization URL, as the code
		// exchange requires.
		GoogleTokenResponse token = getFlow().newTokenRequest(response.getCode())
				.setRedirectUri(REDIRECT_URI).execute();
		// The credential is also written to the data store under USER_ID, so initialize finds it
		// on the next start.
		credential = getFlow().createAndStoreCredential(token, USER_ID);
		return credential;
	}

	/** Forgets the credential, also the stored one. */
	static void clear() {
		// This is cleared first, so the provider counts as signed out even if deleting the stored
		// copy fails.
		credential = null;
		try {
			getFlow().getCredentialDataStore().delete(USER_ID);
		} catch (IOException e) {
			Log.d("google", "clear failed: " + e);
		}
	}
}
