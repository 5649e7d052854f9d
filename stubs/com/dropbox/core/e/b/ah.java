// Stand-in for the Dropbox SDK's folder metadata (not available here): a folder entry.
package com.dropbox.core.e.b;

public class ah extends bg {

    public ah(String name) {
        super(name);
    }
}
