// Stand-in for the OneDrive (Live) SDK's download operation (not available here): the app reads
// nothing from it.
package com.c.a;

public class bi {

    bi() {
    }
}
