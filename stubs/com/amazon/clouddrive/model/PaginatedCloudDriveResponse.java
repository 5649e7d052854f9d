// Stand-in for the Amazon Cloud Drive SDK's model class PaginatedCloudDriveResponse (not available
// here): base of the paged list answers, with only the members the project uses.
package com.amazon.clouddrive.model;

public abstract class PaginatedCloudDriveResponse {
    private String nextToken;
    private long count;

    public String getNextToken() {
        return nextToken;
    }

    public void setNextToken(String nextToken) {
        this.nextToken = nextToken;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
