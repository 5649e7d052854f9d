// Stand-in for the Amazon Cloud Drive SDK's account settings (not available here): takes the
// authorized connection factory, which the local-folder client does not need.
package com.amazon.clouddrive.configuration;

import com.amazon.clouddrive.auth.AmazonAuthorizationConnectionFactory;

public class AccountConfiguration {
    public AccountConfiguration(AmazonAuthorizationConnectionFactory connectionFactory) {
    }
}
