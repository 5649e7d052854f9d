// Stand-in for the Amazon Cloud Drive SDK's request class CreateNodeRequest (not available here): holds the
// values the cloud back end sets, read by the local-folder client stand-in.
package com.amazon.clouddrive.model;

import java.util.List;

public class CreateNodeRequest implements CloudDriveRequest {
    private String name;
    private String kind;
    private List<String> parents;

    public CreateNodeRequest(String name, String kind) {
        this.name = name;
        this.kind = kind;
    }

    public String getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }

    public List<String> getParents() {
        return parents;
    }

    public void setParents(List<String> parents) {
        this.parents = parents;
    }
}
