/*
 * Reads an EditableNode from a parser positioned on its first token. A JSON null gives null; an
 * object's fields go one by one to a handler typed on IEditableNode, and unknown names are skipped
 * whole. Any other start token throws JsonParseException. The parser ends on the object's
 * END_OBJECT.
 */
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.amazon.clouddrive.model.EditableNode;

import java.io.IOException;

/**
 * Deserializes an {@link EditableNode} object from JSON.
 */
public class EditableNodeDeserializer implements JsonDeserializer<EditableNode> {
    public static final JsonDeserializer<EditableNode> INSTANCE = new EditableNodeDeserializer();
    private final EditableNodeFieldDeserializer mFieldHandler;

    private EditableNodeDeserializer() {
        this.mFieldHandler = new EditableNodeFieldDeserializer();
    }

    @Override
    public EditableNode deserialize(JsonParser jp) throws IOException {
        // Nothing advances the parser first, so the caller must already be on the value.
        JsonToken jsonToken = jp.getCurrentToken();

        final EditableNode result;
        if (jsonToken == JsonToken.VALUE_NULL) {
            result = null;
        } else if (jsonToken == JsonToken.START_OBJECT) {
            result = new EditableNode();

            // Stops only at this object's END_OBJECT; nested values the handler reads must end on
            // their own closing token.
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                if (jp.getCurrentToken() == JsonToken.FIELD_NAME) {
                    final String fieldName = jp.getCurrentName();

                    // A null from jp.nextToken() right after a field name is reported as unexpected end of
                    // input.
                    if (jp.nextToken() == null) {
                        throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
                    }

                    // Since the handler accepts any IEditableNode, the concrete EditableNode
                    // created above is filled through that interface.
                    final boolean handled = this.mFieldHandler.handleField(jp, fieldName, result);

                    // Unrecognised fields go to jp.skipChildren() and do not stop the loop.
                    if (!handled) {
                        jp.skipChildren();
                    }
                } else {
                    // Only field names are accepted in name position; any other token aborts.
                    throw new JsonParseException("Expected field name, got " + jp.getCurrentToken(), jp.getTokenLocation());
                }
            }
        } else {
            throw new JsonParseException("Expected start of object, got " + jsonToken, jp.getTokenLocation());
        }

        return result;
    }
}
