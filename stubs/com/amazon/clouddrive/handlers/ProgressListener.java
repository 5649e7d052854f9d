// Stand-in for the Amazon Cloud Drive SDK's transfer progress callback (not available here).
package com.amazon.clouddrive.handlers;

public interface ProgressListener {

    void onProgress(long done, long total);
}
