// Stand-in for the Amazon Cloud Drive SDK's account settings (not available here): keeps the
// authorized connection factory only.
package com.amazon.clouddrive.configuration;

import com.amazon.clouddrive.auth.AmazonAuthorizationConnectionFactory;

public class AccountConfiguration {
    private final AmazonAuthorizationConnectionFactory connectionFactory;

    public AccountConfiguration(AmazonAuthorizationConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
    }

    public AmazonAuthorizationConnectionFactory getConnectionFactory() {
        return connectionFactory;
    }
}
