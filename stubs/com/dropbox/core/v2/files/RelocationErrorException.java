// Stand-in for the Dropbox SDK's move error (not available here): thrown by the local-folder
// stand-in when a move fails.
package com.dropbox.core.v2.files;

public class RelocationErrorException extends com.dropbox.core.DbxException {

    public RelocationErrorException(String message) {
        super(message);
    }
}
