// Stand-in for the Amazon Cloud Drive SDK's request class UpdateNodeRequest (not available here): holds the
// values the cloud back end sets, read by the local-folder client stand-in.
package com.amazon.clouddrive.model;

public class UpdateNodeRequest implements CloudDriveRequest {
    private String id;
    private String name;

    public UpdateNodeRequest(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
