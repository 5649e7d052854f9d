/*
 * Builds a RestoreNodeFromTrashResponse from a JSON object by walking its fields and passing each
 * value to the field handler, which sets node fields and the location. The parser must already sit
 * on the object's first token: JSON null returns null, and anything but an object start throws. An
 * empty object returns a new response with nothing set.
 */
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.amazon.clouddrive.model.RestoreNodeFromTrashResponse;

import java.io.IOException;

/**
 * JSON deserializer for {@link RestoreNodeFromTrashResponse} instances.
 */
public class RestoreNodeFromTrashResponseDeserializer implements JsonDeserializer<RestoreNodeFromTrashResponse> {
    public static final JsonDeserializer<RestoreNodeFromTrashResponse> INSTANCE = new RestoreNodeFromTrashResponseDeserializer();

    /**
     * Holds no per-call state, so the single INSTANCE can reuse it for every parse.
     */
    final RestoreNodeFromTrashResponseDeserializer$RestoreNodeFromTrashResponseFieldDeserializer mFieldHandler = new RestoreNodeFromTrashResponseDeserializer$RestoreNodeFromTrashResponseFieldDeserializer();

    private RestoreNodeFromTrashResponseDeserializer() {
    }

    @Override
    public RestoreNodeFromTrashResponse deserialize(JsonParser parser) throws IOException {
        JsonToken token = parser.getCurrentToken();
        RestoreNodeFromTrashResponse restoreNodeFromTrashResponse = null;
        if (token == JsonToken.VALUE_NULL) {
            // No-op
        } else if (token == JsonToken.START_OBJECT) {
            restoreNodeFromTrashResponse = new RestoreNodeFromTrashResponse();
            // Handlers and skipChildren leave the parser on the value's last token, so nextToken
            // reaches the next name or END_OBJECT; running out of input makes getCurrentToken
            // null, which throws below.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                if (parser.getCurrentToken() == JsonToken.FIELD_NAME) {
                    String name = parser.getCurrentName();
                    // Advances onto the value so the handler reads the value, not the name.
                    if (parser.nextToken() == null) {
                        throw new JsonParseException("Unexpected end of input", parser.getTokenLocation());
                    }
                    // When no handler recognises the name, the else branch calls parser.skipChildren() so
                    // unknown fields do not stop parsing.
                    if (!mFieldHandler.handleField(parser, name, restoreNodeFromTrashResponse)) {
                        parser.skipChildren();
                    }
                } else {
                    throw new JsonParseException("Expected field name, got " + parser.getCurrentToken(), parser.getTokenLocation());
                }
            }
        } else {
            throw new JsonParseException("Expected start of object, got " + token, parser.getTokenLocation());
        }
        return restoreNodeFromTrashResponse;
    }

}
