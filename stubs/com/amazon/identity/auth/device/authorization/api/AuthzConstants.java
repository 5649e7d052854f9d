// Stand-in for Login with Amazon's bundle key names (not available here): only the token key.
package com.amazon.identity.auth.device.authorization.api;

public final class AuthzConstants {

    private AuthzConstants() {
    }

    public enum BUNDLE_KEY {
        TOKEN("com.amazon.identity.auth.device.authorization.token");

        public final String val;

        BUNDLE_KEY(String val) {
            this.val = val;
        }
    }
}
