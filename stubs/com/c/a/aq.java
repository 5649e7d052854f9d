// Stand-in for the OneDrive (Live) SDK's sign-in exception (not available here).
package com.c.a;

public class aq extends Exception {

    public aq(String message) {
        super(message);
    }
}
