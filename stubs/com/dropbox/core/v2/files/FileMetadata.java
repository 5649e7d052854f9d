// Stand-in for the Dropbox SDK's file metadata (not available here): a file entry with its
// modification time and size.
package com.dropbox.core.v2.files;

import java.util.Date;

public class FileMetadata extends Metadata {

    private final Date modified;
    private final long size;

    public FileMetadata(String name, Date modified, long size) {
        super(name);
        this.modified = modified;
        this.size = size;
    }

    /** Returns the modification time. */
    public Date getServerModified() {
        return modified;
    }

    /** Returns the size in bytes. */
    public long getSize() {
        return size;
    }
}
