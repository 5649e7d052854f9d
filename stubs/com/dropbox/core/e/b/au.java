// Stand-in for the Dropbox SDK's folder listing (not available here): all entries of a local
// folder at once.
package com.dropbox.core.e.b;

import java.util.List;

public class au {

    private final List<bg> entries;

    public au(List<bg> entries) {
        this.entries = entries;
    }

    /** Returns the entries. */
    public List<bg> a() {
        return entries;
    }
}
