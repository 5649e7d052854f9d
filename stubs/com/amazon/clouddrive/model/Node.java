// Stand-in for the Amazon Cloud Drive SDK's model class Node (not available here): plain holder
// with only the members the project's deserializers and cloud back end use.
package com.amazon.clouddrive.model;
import java.util.List;
public class Node extends EditableNode implements INode {
    private String modifiedDate;
    private String createdDate;
    private Long version;
    private Boolean isRoot;
    private List<Node> assets;

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public void setIsRoot(Boolean isRoot) {
        this.isRoot = isRoot;
    }

    public List<Node> getAssets() {
        return assets;
    }

    public void setAssets(List<Node> assets) {
        this.assets = assets;
    }
}
