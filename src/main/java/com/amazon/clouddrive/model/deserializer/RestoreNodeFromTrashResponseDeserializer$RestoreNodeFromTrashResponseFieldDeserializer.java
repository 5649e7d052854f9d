/*
 * Adds the "location" field to the shared node field handling when the target is a
 * RestoreNodeFromTrashResponse.
 */
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParser;

import com.amazon.clouddrive.model.IEditableNode;
import com.amazon.clouddrive.model.RestoreNodeFromTrashResponse;

import java.io.IOException;

/**
 * Field handler for {@link RestoreNodeFromTrashResponseDeserializer}.
 */
class RestoreNodeFromTrashResponseDeserializer$RestoreNodeFromTrashResponseFieldDeserializer extends NodeDeserializer$NodeFieldDeserializer {

    @Override
    public <U extends IEditableNode> boolean handleField(JsonParser parser, String name, U target)
            throws IOException {
        // The base node handler gets first pick, so a name it accepts never reaches the location
        // check.
        if (super.handleField(parser, name, target)) {
            return true;
        }
        // For any other node type only the base fields are recognised, and false tells the caller
        // to skip the value.
        if (target instanceof RestoreNodeFromTrashResponse) {
            RestoreNodeFromTrashResponse response = (RestoreNodeFromTrashResponse)target;
            if ("location".equals(name)) {
                String location = SimpleDeserializers.deserializeString(parser);
                response.setLocation(location);
                return true;
            }
        }
        return false;
    }

}
