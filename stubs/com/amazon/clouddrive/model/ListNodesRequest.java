// Stand-in for the Amazon Cloud Drive SDK's request class ListNodesRequest (not available here): holds the
// values the cloud back end sets, read by the local-folder client stand-in.
package com.amazon.clouddrive.model;

public class ListNodesRequest implements CloudDriveRequest {
    private String filters;

    public ListNodesRequest() {
    }

    public String getFilters() {
        return filters;
    }

    public void setFilters(String filters) {
        this.filters = filters;
    }
}
