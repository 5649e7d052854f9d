// Stand-in for the Dropbox SDK's client (not available here): holds the files facade that works
// on a local folder; the access token is not checked.
package com.dropbox.core.v2;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.files.DbxUserFilesRequests;

public class DbxClientV2 {

    private final DbxUserFilesRequests files = new DbxUserFilesRequests();

    /**
     * Token unused here, unlike Dropbox.
     */
    public DbxClientV2(DbxRequestConfig config, String accessToken) {
    }

    /** Returns the file requests. */
    public DbxUserFilesRequests files() {
        return files;
    }
}
