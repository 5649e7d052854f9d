// Stand-in for the Dropbox SDK's upload error (not available here): thrown by the local-folder
// stand-in when an upload fails.
package com.dropbox.core.v2.files;

public class UploadErrorException extends com.dropbox.core.DbxException {

    public UploadErrorException(String message) {
        super(message);
    }
}
