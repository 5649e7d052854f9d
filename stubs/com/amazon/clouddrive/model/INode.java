// Stand-in for the Amazon Cloud Drive SDK's model interface INode (not available here): the
// read-only node fields that the node field deserializer stand-in fills.
package com.amazon.clouddrive.model;

import java.util.List;

public interface INode extends IEditableNode {
    String getModifiedDate();

    void setModifiedDate(String modifiedDate);

    void setCreatedDate(String createdDate);

    void setVersion(Long version);

    void setIsRoot(Boolean isRoot);

    void setAssets(List<Node> assets);
}
