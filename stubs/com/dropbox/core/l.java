// Stand-in for the Dropbox SDK's request configuration (not available here): an inert value built
// through its builder; the local-folder stand-in needs no settings.
package com.dropbox.core;

public final class l {

    private final String clientIdentifier;

    private l(String clientIdentifier) {
        this.clientIdentifier = clientIdentifier;
    }

    /** Starts a configuration for the given client identifier. */
    public static Builder a(String clientIdentifier) {
        return new Builder(clientIdentifier);
    }

    public static final class Builder {
        private final String clientIdentifier;

        Builder(String clientIdentifier) {
            this.clientIdentifier = clientIdentifier;
        }

        /** Sets the HTTP requestor; the local stand-in never sends a request. */
        public Builder a(com.dropbox.core.a.e requestor) {
            return this;
        }

        /** Builds the configuration. */
        public l a() {
            return new l(clientIdentifier);
        }
    }
}
