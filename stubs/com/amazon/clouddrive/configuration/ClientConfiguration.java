// Stand-in for the Amazon Cloud Drive SDK's client settings (not available here): takes the user
// agent, which the local-folder client does not need.
package com.amazon.clouddrive.configuration;

public class ClientConfiguration {
    public ClientConfiguration(String userAgent) {
    }
}
