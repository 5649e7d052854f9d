// Stand-in for the Amazon Cloud Drive SDK's model class ListNodesResponse (not available here): plain holder
// with only the members the project's deserializers and cloud back end use.
package com.amazon.clouddrive.model;
import java.util.List;
public class ListNodesResponse extends PaginatedCloudDriveResponse {
    private List<Node> data;

    public List<Node> getData() {
        return data;
    }

    public void setData(List<Node> data) {
        this.data = data;
    }
}
