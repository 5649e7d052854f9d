/*
 * Holds what ResourceDownloader records in info-only mode: the URL path, the last-modified time
 * and the content length.
 */
package garlera.applications.filemanager;

public final class DownloadInfo {

    public String path;
    public long lastModified;
    public long contentLength;
    final ResourceDownloader task;

    public DownloadInfo(ResourceDownloader task) {
        this.task = task;
    }
}
