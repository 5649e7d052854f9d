// Stand-in for the Dropbox SDK's create-folder error value (not available here): a failure at the
// path, or another one.
package com.dropbox.core.v2.files;

public final class CreateFolderError {
    private final WriteError path;

    public CreateFolderError(WriteError path) {
        this.path = path;
    }

    /** True when the failure concerns the path. */
    public boolean isPath() {
        return path != null;
    }

    /** Returns the path error. */
    public WriteError getPathValue() {
        return path;
    }
}
