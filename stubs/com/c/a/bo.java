// Stand-in for the OneDrive (Live) SDK's request listener (not available here); called on the main
// thread.
package com.c.a;

public interface bo {

    /** The request was answered, possibly with an error answer. */
    void a(bl operation);

    /** The request could not be done. */
    void a(bn error, bl operation);
}
