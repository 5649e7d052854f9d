// Stand-in for the Dropbox SDK's create-folder error (not available here): carries the reason, so
// the caller can tell a name clash at the path from other failures.
package com.dropbox.core.v2.files;

public class CreateFolderErrorException extends com.dropbox.core.DbxException {

    /** The reason of the failure. */
    public final CreateFolderError errorValue;

    public CreateFolderErrorException(String message, CreateFolderError errorValue) {
        super(message);
        this.errorValue = errorValue;
    }
}
