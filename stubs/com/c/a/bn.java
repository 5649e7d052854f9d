// Stand-in for the OneDrive (Live) SDK's operation exception (not available here): a failure of the
// local folder work, such as an I/O error.
package com.c.a;

public class bn extends Exception {

    public bn(String message) {
        super(message);
    }
}
