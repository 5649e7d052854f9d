// Stand-in for the Dropbox SDK's base exception (not available here): the checked exception every
// call of the local-folder stand-in may throw.
package com.dropbox.core;

public class DbxException extends Exception {

    public DbxException(String message) {
        super(message);
    }
}
