// Stand-in for the Amazon Cloud Drive SDK's model class ContentProperties (not available here): plain holder
// with only the members the project's deserializers and cloud back end use.
package com.amazon.clouddrive.model;
/**
 * Holds a node's content metadata, filled field by field through setters; of its nine fields, only
 * video, size and version can be read back from this class.
 */
public class ContentProperties {
    private String contentType;
    private String extension;
    private String md5;
    private DocumentProperties document;
    private VideoProperties video;
    private String contentDate;
    private Long size;
    private Long version;
    private ImageProperties image;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setDocument(DocumentProperties document) {
        this.document = document;
    }

    public VideoProperties getVideo() {
        return video;
    }

    public void setVideo(VideoProperties video) {
        this.video = video;
    }

    public void setContentDate(String contentDate) {
        this.contentDate = contentDate;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public void setImage(ImageProperties image) {
        this.image = image;
    }
}
