// Stand-in for the Amazon Cloud Drive SDK's node field handler (not available here): the editable
// node fields, then the node fields the stand-in model keeps (dates, version, root flag, assets).
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParser;

import com.amazon.clouddrive.model.IEditableNode;
import com.amazon.clouddrive.model.INode;

import java.io.IOException;

class NodeDeserializer$NodeFieldDeserializer extends EditableNodeFieldDeserializer {

    @Override
    public <U extends IEditableNode> boolean handleField(JsonParser parser, String name, U target) throws IOException {
        if (super.handleField(parser, name, target)) {
            return true;
        }
        if (!(target instanceof INode)) {
            return false;
        }
        INode node = (INode) target;
        if ("modifiedDate".equals(name)) {
            node.setModifiedDate(SimpleDeserializers.deserializeString(parser));
        } else if ("createdDate".equals(name)) {
            node.setCreatedDate(SimpleDeserializers.deserializeString(parser));
        } else if ("version".equals(name)) {
            node.setVersion(SimpleDeserializers.deserializeLong(parser));
        } else if ("isRoot".equals(name)) {
            node.setIsRoot(SimpleDeserializers.deserializeBoolean(parser));
        } else if ("assets".equals(name)) {
            node.setAssets(AssetsDeserializer.INSTANCE.deserialize(parser));
        } else {
            return false;
        }
        return true;
    }
}
