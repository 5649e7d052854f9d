// Stand-in for the Dropbox SDK's download error (not available here): thrown by the local-folder
// stand-in when a download fails.
package com.dropbox.core.v2.files;

public class DownloadErrorException extends com.dropbox.core.DbxException {

    public DownloadErrorException(String message) {
        super(message);
    }
}
