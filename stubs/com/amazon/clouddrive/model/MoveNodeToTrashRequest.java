// Stand-in for the Amazon Cloud Drive SDK's request class MoveNodeToTrashRequest (not available here): holds the
// values the cloud back end sets, read by the local-folder client stand-in.
package com.amazon.clouddrive.model;

public class MoveNodeToTrashRequest implements CloudDriveRequest {
    private String id;

    public MoveNodeToTrashRequest(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
