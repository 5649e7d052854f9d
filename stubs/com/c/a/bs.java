// Stand-in for the OneDrive (Live) SDK's upload listener (not available here); called on the main
// thread.
package com.c.a;

public interface bs {

    /** The upload was answered, possibly with an error answer. */
    void a(bl operation);

    /** The upload could not be done. */
    void a(bn error, bl operation);

    /** Progress of the upload, in bytes. */
    void a(int totalBytes, int bytesRemaining, bl operation);
}
