// Stand-in for the Dropbox SDK's entry metadata (not available here): one entry of a local
// folder, known by its name.
package com.dropbox.core.v2.files;

public class Metadata {

    private final String name;

    public Metadata(String name) {
        this.name = name;
    }

    /** Returns the entry name. */
    public String getName() {
        return name;
    }
}
