// Stand-in for the Dropbox SDK's move error (not available here): thrown by the local-folder
// stand-in when a move fails.
package com.dropbox.core.e.b;

public class bs extends com.dropbox.core.h {

    public bs(String message) {
        super(message);
    }
}
