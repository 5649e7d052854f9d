// Stand-in for the Dropbox SDK's write error (not available here): tells whether something already
// exists at the path.
package com.dropbox.core.v2.files;

public final class WriteError {
    private final boolean conflict;

    public WriteError(boolean conflict) {
        this.conflict = conflict;
    }

    /** True when something already exists at the path. */
    public boolean isConflict() {
        return conflict;
    }
}
