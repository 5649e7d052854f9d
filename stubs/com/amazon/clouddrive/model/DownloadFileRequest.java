// Stand-in for the Amazon Cloud Drive SDK's request class DownloadFileRequest (not available here): holds the
// values the cloud back end sets, read by the local-folder client stand-in.
package com.amazon.clouddrive.model;

import java.io.OutputStream;

public class DownloadFileRequest implements CloudDriveRequest {
    private String id;
    private OutputStream outputStream;

    public DownloadFileRequest(String id, OutputStream outputStream) {
        this.id = id;
        this.outputStream = outputStream;
    }

    public String getId() {
        return id;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }
}
