/*
 * Reads an UpdateNodeResponse from a JSON object one field at a time, through the field handler
 * that covers base node fields plus "location". The caller positions the parser on the value
 * first; JSON null gives null, a non-object token throws, and {} yields an empty response.
 */
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.amazon.clouddrive.model.UpdateNodeResponse;

import java.io.IOException;

/**
 * JSON deserializer for {@link UpdateNodeResponse} instances.
 */
public class UpdateNodeResponseDeserializer implements JsonDeserializer<UpdateNodeResponse> {
    public static final JsonDeserializer<UpdateNodeResponse> INSTANCE = new UpdateNodeResponseDeserializer();

    /**
     * Stateless, so the one shared INSTANCE can use it across calls.
     */
    private final UpdateNodeResponseDeserializer$UpdateNodeResponseFieldDeserializer mFieldHandler = new UpdateNodeResponseDeserializer$UpdateNodeResponseFieldDeserializer();

    private UpdateNodeResponseDeserializer() {
    }

    @Override
    public UpdateNodeResponse deserialize(JsonParser parser) throws IOException {
        JsonToken token = parser.getCurrentToken();
        UpdateNodeResponse result = null;
        if (token == JsonToken.VALUE_NULL) {
            // No-op
        } else if (token == JsonToken.START_OBJECT) {
            result = new UpdateNodeResponse();
            // The loop relies on each value being fully consumed: for {"location":"x"} the handler
            // reads "x", nextToken then returns END_OBJECT and the loop stops.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                if (parser.getCurrentToken() == JsonToken.FIELD_NAME) {
                    String name = parser.getCurrentName();
                    // A name with no following token means truncated input.
                    if (parser.nextToken() == null) {
                        throw new JsonParseException("Unexpected end of input", parser.getTokenLocation());
                    }
                    // Names the handler rejects go to parser.skipChildren() instead of failing the parse.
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
