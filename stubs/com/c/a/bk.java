// Stand-in for the OneDrive (Live) SDK's download listener (not available here); called on the
// main thread.
package com.c.a;

public interface bk {

    /** The file was written. */
    void a(bi operation);

    /** The download could not be done. */
    void a(bn error, bi operation);

    /** Progress of the download, in bytes. */
    void a(int totalBytes, int bytesRemaining, bi operation);
}
