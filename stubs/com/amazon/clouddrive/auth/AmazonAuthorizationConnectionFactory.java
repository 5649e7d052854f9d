// Stand-in for the Amazon Cloud Drive SDK's connection factory that signs requests with a Login
// with Amazon token (not available here). The local-folder client needs no signed requests, so
// it only keeps its arguments.
package com.amazon.clouddrive.auth;

import com.amazon.identity.auth.device.authorization.api.AmazonAuthorizationManager;

public class AmazonAuthorizationConnectionFactory {
    private final AmazonAuthorizationManager authManager;
    private final String[] scopes;

    public AmazonAuthorizationConnectionFactory(AmazonAuthorizationManager authManager, String[] scopes) {
        this.authManager = authManager;
        this.scopes = scopes;
    }

    public AmazonAuthorizationManager getAuthManager() {
        return authManager;
    }

    public String[] getScopes() {
        return scopes;
    }
}
