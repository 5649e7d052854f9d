// Stand-in for the Amazon Cloud Drive SDK's checked exception (not available here).
package com.amazon.clouddrive.exceptions;

public class CloudDriveException extends Exception {

    private static final long serialVersionUID = 1L;

    public CloudDriveException(String message) {
        super(message);
    }

    public CloudDriveException(String message, Throwable cause) {
        super(message, cause);
    }
}
