/*
 * Reads a JSON array of Node objects into an ArrayList, handing each element to
 * NodeDeserializer.INSTANCE. A JSON null gives null, while [] gives an empty list. Any other
 * starting token throws JsonParseException, and on success the parser is left on END_ARRAY.
 */
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.amazon.clouddrive.model.Node;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Deserializes a list of {@link Node} objects from JSON.
 */
public class AssetsDeserializer implements JsonDeserializer<List<Node>> {
    public static final JsonDeserializer<List<Node>> INSTANCE = new AssetsDeserializer();


    private AssetsDeserializer() {
    }


    @Override
    public List<Node> deserialize(final JsonParser jp) throws IOException {
        JsonToken jsonToken = jp.getCurrentToken();

        final List<Node> result;
        if (jsonToken == JsonToken.VALUE_NULL) {
            result = null;
        } else if (jsonToken == JsonToken.START_ARRAY) {
            result = new ArrayList<Node>();
            while (true) {
                // Advances onto each element's first token before delegating; e.g. for
                // [{...},{...}] it sees START_OBJECT twice and then END_ARRAY.
                jsonToken = jp.nextToken();

                if (jsonToken == JsonToken.END_ARRAY) {
                    break;
                } else if (jp.isClosed()) {
                    throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
                }

                // The element deserializer must leave the parser on the element's last token, so
                // the next nextToken lands on the following element or END_ARRAY.
                result.add(NodeDeserializer.INSTANCE.deserialize(jp));
            }
        } else {
            throw new JsonParseException("Expected start of array, got " + jsonToken, jp.getTokenLocation());
        }

        return result;
    }
}
