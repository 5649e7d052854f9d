/*
 * Extends the base node field handling with "location" for UpdateNodeResponse targets; the base
 * handler is asked first, so any name it claims wins over the check here.
 */
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParser;

import com.amazon.clouddrive.model.IEditableNode;
import com.amazon.clouddrive.model.UpdateNodeResponse;

import java.io.IOException;

/**
 * Field handler for {@link UpdateNodeResponseDeserializer}.
 */

class UpdateNodeResponseDeserializer$UpdateNodeResponseFieldDeserializer extends NodeDeserializer$NodeFieldDeserializer {

    @Override
    public <U extends IEditableNode> boolean handleField(JsonParser parser, String name, U target)
            throws IOException {
        if (super.handleField(parser, name, target)) {
            return true;
        }
        // Other node types fall through to false, and the caller then skips the value.
        if (target instanceof UpdateNodeResponse) {
            UpdateNodeResponse response = (UpdateNodeResponse)target;
            if ("location".equals(name)) {
                String location = SimpleDeserializers.deserializeString(parser);
                response.setLocation(location);
                return true;
            }
        }
        return false;
    }

}
