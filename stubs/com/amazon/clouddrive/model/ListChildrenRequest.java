// Stand-in for the Amazon Cloud Drive SDK's request class ListChildrenRequest (not available here): holds the
// values the cloud back end sets, read by the local-folder client stand-in.
package com.amazon.clouddrive.model;

public class ListChildrenRequest implements CloudDriveRequest {
    private String id;
    private String startToken;

    public ListChildrenRequest(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * The stub client never reads this token and always lists everything.
     */
    public void setStartToken(String startToken) {
        this.startToken = startToken;
    }
}
