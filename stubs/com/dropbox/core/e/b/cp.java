// Stand-in for the Dropbox SDK's write mode (not available here): a adds a new file and fails on
// an existing one, b overwrites.
package com.dropbox.core.e.b;

public enum cp {
    a,
    b
}
