// Stand-in for the Amazon Cloud Drive SDK's request class UploadFileRequest (not available here): holds the
// values the cloud back end sets, read by the local-folder client stand-in.
package com.amazon.clouddrive.model;

import java.io.InputStream;
import java.util.List;

public class UploadFileRequest implements CloudDriveRequest {
    private String name;
    private InputStream inputStream;
    private long contentLength;
    private Suppress suppress;
    private List<String> parents;

    public UploadFileRequest(String name, InputStream inputStream, long contentLength) {
        this.name = name;
        this.inputStream = inputStream;
        this.contentLength = contentLength;
    }

    public String getName() {
        return name;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public long getContentLength() {
        return contentLength;
    }

    public List<String> getParents() {
        return parents;
    }

    public void setSuppress(Suppress suppress) {
        this.suppress = suppress;
    }

    public void setParents(List<String> parents) {
        this.parents = parents;
    }
}
