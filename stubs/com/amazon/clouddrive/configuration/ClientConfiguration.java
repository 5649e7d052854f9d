// Stand-in for the Amazon Cloud Drive SDK's client settings (not available here): keeps the user
// agent only.
package com.amazon.clouddrive.configuration;

public class ClientConfiguration {
    private final String userAgent;

    public ClientConfiguration(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
