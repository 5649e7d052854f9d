// Stand-in for Login with Amazon's error type (not available here).
package com.amazon.identity.auth.device;

public class AuthError extends Exception {

    private static final long serialVersionUID = 1L;

    public AuthError(String message, Throwable cause) {
        super(message, cause);
    }
}
