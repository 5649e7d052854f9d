// Stand-in for the Amazon Cloud Drive SDK's model class EditableNode (not available here): plain holder
// with only the members the project's deserializers and cloud back end use.
package com.amazon.clouddrive.model;
import java.util.List;
import java.util.Map;
/**
 * Holds a node's editable fields; properties and labels can only be set here, while each of the
 * other seven fields has both a getter and a setter.
 */
public class EditableNode implements IEditableNode {
    private String name;
    private String description;
    private List<String> parents;
    private String id;
    private ContentProperties contentProperties;
    private Map<String, Map<String, String>> properties;
    private String kind;
    private List<String> labels;
    private String status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getParents() {
        return parents;
    }

    public void setParents(List<String> parents) {
        this.parents = parents;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ContentProperties getContentProperties() {
        return contentProperties;
    }

    public void setContentProperties(ContentProperties contentProperties) {
        this.contentProperties = contentProperties;
    }

    public void setProperties(Map<String, Map<String, String>> properties) {
        this.properties = properties;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
