// Stand-in for the Dropbox SDK's Android sign-in helper (not available here): the sign-in
// succeeds at once on the device, with no sign-in screen and no network. The app picks the result
// up, as with the real screen, the next time its activity resumes.
package com.dropbox.core.android;

import android.content.Context;

public final class Auth {

    private static String token = null;
    private static String uid = null;

    /** Starts the sign-in for the app key; a missing key leaves the user signed out. */
    public static void startOAuth2Authentication(Context context, String appKey) {
        token = null;
        uid = null;
        // Signs in at once; Dropbox's Auth opens a sign-in screen.
        if (appKey != null && appKey.length() > 0) {
            token = "local-dropbox-token";
            uid = "local-user";
        }
    }

    /** Returns the token of the last sign-in, or null. */
    public static String getOAuth2Token() {
        return token;
    }

    /** Returns the user id of the last sign-in, or null. */
    public static String getUid() {
        return uid;
    }
}
