// Stand-in for the Dropbox SDK's delete error (not available here): thrown by the local-folder
// stand-in when a delete fails.
package com.dropbox.core.e.b;

public class r extends com.dropbox.core.h {

    public r(String message) {
        super(message);
    }
}
