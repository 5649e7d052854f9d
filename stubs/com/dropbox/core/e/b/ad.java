// Stand-in for the Dropbox SDK's file metadata (not available here): a file entry with its
// modification time and size.
package com.dropbox.core.e.b;

import java.util.Date;

public class ad extends bg {

    private final Date modified;
    private final long size;

    public ad(String name, Date modified, long size) {
        super(name);
        this.modified = modified;
        this.size = size;
    }

    /** Returns the modification time. */
    public Date b() {
        return modified;
    }

    /** Returns the size in bytes. */
    public long c() {
        return size;
    }
}
