// Stand-in for the Dropbox SDK's base exception (not available here): the checked exception every
// call of the local-folder stand-in may throw.
package com.dropbox.core;

public class h extends Exception {

    public h(String message) {
        super(message);
    }
}
