// Stand-in for the Amazon Cloud Drive SDK's model interface IEditableNode (not available here):
// the editable node fields the project's deserializers set and its back end reads.
package com.amazon.clouddrive.model;

import java.util.List;
import java.util.Map;

public interface IEditableNode {
    String getName();

    void setName(String name);

    void setDescription(String description);

    void setParents(List<String> parents);

    String getId();

    void setId(String id);

    ContentProperties getContentProperties();

    void setContentProperties(ContentProperties contentProperties);

    void setProperties(Map<String, Map<String, String>> properties);

    String getKind();

    void setKind(String kind);

    void setLabels(List<String> labels);

    void setStatus(String status);
}
