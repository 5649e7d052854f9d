// Stand-in for the Dropbox SDK's entry metadata (not available here): one entry of a local
// folder, known by its name.
package com.dropbox.core.e.b;

public class bg {

    private final String name;

    public bg(String name) {
        this.name = name;
    }

    /** Returns the entry name. */
    public String a() {
        return name;
    }
}
