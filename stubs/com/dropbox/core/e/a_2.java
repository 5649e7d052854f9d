// Stand-in for the Dropbox SDK's client (not available here): holds the files facade that works
// on a local folder; the access token is not checked.
package com.dropbox.core.e;

import com.dropbox.core.e.b.FileRequests;
import com.dropbox.core.l;

public class a_2 {

    private final FileRequests files = new FileRequests();

    public a_2(l config, String accessToken) {
    }

    /** Returns the file requests. */
    public FileRequests a() {
        return files;
    }
}
