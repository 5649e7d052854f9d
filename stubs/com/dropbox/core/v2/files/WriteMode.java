// Stand-in for the Dropbox SDK's write mode (not available here): ADD adds a new file and fails on
// an existing one, OVERWRITE replaces it.
package com.dropbox.core.v2.files;

/**
 * Lacks Dropbox's update-by-revision mode.
 */
public enum WriteMode {
    ADD,
    OVERWRITE
}
