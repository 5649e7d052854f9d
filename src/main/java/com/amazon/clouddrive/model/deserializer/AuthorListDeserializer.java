/*
 * Reads a JSON array of strings into an ArrayList, reading each element with
 * SimpleDeserializers.deserializeString. A JSON null gives null and an empty array gives an empty
 * list. A non-array start token throws JsonParseException, and the parser finishes on END_ARRAY.
 */
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Deserializes a list of {@link String} objects from JSON.
 */
public class AuthorListDeserializer implements JsonDeserializer<List<String>> {
    public static final JsonDeserializer<List<String>> INSTANCE = new AuthorListDeserializer();


    private AuthorListDeserializer() {
    }


    @Override
    public List<String> deserialize(final JsonParser jp) throws IOException {
        JsonToken jsonToken = jp.getCurrentToken();

        final List<String> result;
        if (jsonToken == JsonToken.VALUE_NULL) {
            result = null;
        } else if (jsonToken == JsonToken.START_ARRAY) {
            result = new ArrayList<String>();
            while (true) {
                // Each pass moves onto the next element, so ["a","b"] yields two string tokens and
                // then END_ARRAY.
                jsonToken = jp.nextToken();

                if (jsonToken == JsonToken.END_ARRAY) {
                    break;
                } else if (jp.isClosed()) {
                    throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
                }

                // The string reader works on the current token, which the nextToken above has
                // already positioned.
                result.add(SimpleDeserializers.deserializeString(jp));
            }
        } else {
            throw new JsonParseException("Expected start of array, got " + jsonToken, jp.getTokenLocation());
        }

        return result;
    }
}
