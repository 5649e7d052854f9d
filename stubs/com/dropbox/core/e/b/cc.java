// Stand-in for the Dropbox SDK's upload error (not available here): thrown by the local-folder
// stand-in when an upload fails.
package com.dropbox.core.e.b;

public class cc extends com.dropbox.core.h {

    public cc(String message) {
        super(message);
    }
}
