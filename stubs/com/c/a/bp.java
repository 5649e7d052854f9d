// Stand-in for a OneDrive (Live) SDK class (not available here) that the app calls before it builds
// the OneDrive provider and on every resume; the local-folder stand-in needs nothing done there.
package com.c.a;

public final class bp {

    public static void a() {
    }
}
