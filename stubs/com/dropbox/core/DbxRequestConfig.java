// Stand-in for the Dropbox SDK's request configuration (not available here): an inert value built
// through its builder; the local-folder stand-in needs no settings.
package com.dropbox.core;

public final class DbxRequestConfig {

    private final String clientIdentifier;

    private DbxRequestConfig(String clientIdentifier) {
        this.clientIdentifier = clientIdentifier;
    }

    /** Starts a configuration for the given client identifier. */
    public static Builder newBuilder(String clientIdentifier) {
        return new Builder(clientIdentifier);
    }

    public static final class Builder {
        private final String clientIdentifier;

        Builder(String clientIdentifier) {
            this.clientIdentifier = clientIdentifier;
        }

        /** Sets the HTTP requestor; the local stand-in never sends a request. */
        public Builder withHttpRequestor(com.dropbox.core.a.e requestor) {
            // Ignored here; the Dropbox SDK sends its requests through it.
            return this;
        }

        /** Builds the configuration. */
        public DbxRequestConfig build() {
            return new DbxRequestConfig(clientIdentifier);
        }
    }
}
