// Stand-in for the Dropbox SDK's folder listing (not available here): all entries of a local
// folder at once.
package com.dropbox.core.v2.files;

import java.util.List;

/**
 * No cursor or hasMore, unlike Dropbox's paged result.
 */
public class ListFolderResult {

    private final List<Metadata> entries;

    public ListFolderResult(List<Metadata> entries) {
        this.entries = entries;
    }

    /** Returns the entries. */
    public List<Metadata> getEntries() {
        return entries;
    }
}
