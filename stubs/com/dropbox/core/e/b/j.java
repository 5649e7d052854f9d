// Stand-in for the Dropbox SDK's create-folder error (not available here): carries the reason, so
// the caller can tell a name clash at the path from other failures.
package com.dropbox.core.e.b;

public class j extends com.dropbox.core.h {

    /** The reason of the failure. */
    public final Reason a;

    public j(String message, Reason reason) {
        super(message);
        a = reason;
    }

    public static final class Reason {
        private final PathReason path;

        public Reason(PathReason path) {
            this.path = path;
        }

        /** True when the failure concerns the path. */
        public boolean b() {
            return path != null;
        }

        /** Returns the path reason. */
        public PathReason c() {
            return path;
        }
    }

    public static final class PathReason {
        private final boolean conflict;

        public PathReason(boolean conflict) {
            this.conflict = conflict;
        }

        /** True when something already exists at the path. */
        public boolean c() {
            return conflict;
        }
    }
}
