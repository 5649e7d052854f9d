// Stand-in for the OneDrive (Live) SDK's sign-in status (not available here).
package com.c.a;

public enum br {
    UNKNOWN,
    CONNECTED,
    NOT_CONNECTED
}
