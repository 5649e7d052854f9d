// Stand-in for the OneDrive (Live) SDK's sign-in listener (not available here); called on the main
// thread.
package com.c.a;

public interface ar {

    /** The sign-in failed. */
    void a(aq error);

    /** The sign-in ended with the status and, when connected, the session. */
    void a(br status, bg session);
}
