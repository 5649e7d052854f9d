// Stand-in for the Amazon Cloud Drive SDK's node reader (not available here): the same object loop
// as the project's EditableNodeDeserializer, with the node field handler.
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.amazon.clouddrive.model.Node;

import java.io.IOException;

public class NodeDeserializer implements JsonDeserializer<Node> {

    public static final JsonDeserializer<Node> INSTANCE = new NodeDeserializer();

    private final NodeDeserializer$NodeFieldDeserializer mFieldHandler = new NodeDeserializer$NodeFieldDeserializer();

    private NodeDeserializer() {
    }

    @Override
    public Node deserialize(JsonParser parser) throws IOException {
        JsonToken token = parser.getCurrentToken();
        Node result = null;
        if (token == JsonToken.VALUE_NULL) {
            // No-op
        } else if (token == JsonToken.START_OBJECT) {
            result = new Node();
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                if (parser.getCurrentToken() == JsonToken.FIELD_NAME) {
                    String name = parser.getCurrentName();
                    if (parser.nextToken() == null) {
                        throw new JsonParseException("Unexpected end of input", parser.getTokenLocation());
                    }
                    if (!mFieldHandler.handleField(parser, name, result)) {
                        parser.skipChildren();
                    }
                } else {
                    throw new JsonParseException("Expected field name, got " + parser.getCurrentToken(), parser.getTokenLocation());
                }
            }
        } else {
            throw new JsonParseException("Expected start of object, got " + token, parser.getTokenLocation());
        }
        return result;
    }
}
