// Stand-in for the Dropbox SDK's download error (not available here): thrown by the local-folder
// stand-in when a download fails.
package com.dropbox.core.e.b;

public class ac extends com.dropbox.core.h {

    public ac(String message) {
        super(message);
    }
}
