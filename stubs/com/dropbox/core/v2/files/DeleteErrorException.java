// Stand-in for the Dropbox SDK's delete error (not available here): thrown by the local-folder
// stand-in when a delete fails.
package com.dropbox.core.v2.files;

public class DeleteErrorException extends com.dropbox.core.DbxException {

    public DeleteErrorException(String message) {
        super(message);
    }
}
