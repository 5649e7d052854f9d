// Stand-in for the Amazon Cloud Drive SDK's connection factory that signs requests with a Login
// with Amazon token (not available here). The local-folder client needs no signed requests, so
// it takes its arguments and keeps none.
package com.amazon.clouddrive.auth;

import com.amazon.identity.auth.device.authorization.api.AmazonAuthorizationManager;

public class AmazonAuthorizationConnectionFactory {
    public AmazonAuthorizationConnectionFactory(AmazonAuthorizationManager authManager, String[] scopes) {
    }
}
