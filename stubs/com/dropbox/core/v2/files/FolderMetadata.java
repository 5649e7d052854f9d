// Stand-in for the Dropbox SDK's folder metadata (not available here): a folder entry.
package com.dropbox.core.v2.files;

public class FolderMetadata extends Metadata {

    public FolderMetadata(String name) {
        super(name);
    }
}
