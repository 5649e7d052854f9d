// Stand-in for the OneDrive (Live) SDK's sign-in client (not available here): the sign-in
// succeeds at once on the device, with no sign-in screen and no network, unless the client id is
// missing. The listener is called on the main thread, as with the real sign-in.
package com.c.a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Date;

public class ah {

    private final String clientId;

    public ah(Context context, String clientId) {
        this.clientId = clientId;
    }

    /** Signs in for the scopes and reports the result to the listener. */
    public void a(Activity activity, Iterable<String> scopes, final ar listener) {
        // The activity and scopes are ignored: any non-empty client id signs in at once.
        final boolean known = clientId != null && clientId.length() > 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (known) {
                    listener.a(br.CONNECTED, new bg("local-onedrive-token", null,
                            new Date(System.currentTimeMillis() + 3600000L), "local-refresh", "bearer"));
                } else {
                    listener.a(new aq("invalid_client"));
                }
            }
        });
    }
}
