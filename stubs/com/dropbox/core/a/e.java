// Stand-in for the Dropbox SDK's HTTP requestor (not available here): an inert value, since the
// local-folder stand-in uses no network.
package com.dropbox.core.a;

public final class e {

    public e(Object httpClient) {
    }

    /** Returns the default HTTP client, here a plain placeholder object. */
    public static Object a() {
        return new Object();
    }
}
