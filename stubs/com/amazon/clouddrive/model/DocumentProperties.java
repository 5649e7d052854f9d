// Stand-in for the Amazon Cloud Drive SDK's model class DocumentProperties (not available here): plain holder
// with only the members the project's deserializers and cloud back end use.
package com.amazon.clouddrive.model;
import java.util.List;
public class DocumentProperties {
    private String title;
    private List<String> authors;
    private String documentVersion;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthors(List<String> authors) {
        this.authors = authors;
    }

    public void setDocumentVersion(String documentVersion) {
        this.documentVersion = documentVersion;
    }
}
