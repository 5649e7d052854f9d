/*
 * Turns a JSON object whose values are read as strings into a HashMap keyed by field name, through
 * the shared INSTANCE singleton. The caller must already have the parser on the opening token;
 * JSON null yields null, and any other token throws.
 */
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Deserializer for {@code Map<String, String>}, which represent a property map
 */
public class PropertyMapDeserializer implements JsonDeserializer<Map<String, String>> {
    /**
     * One shared instance; the constructor is private and nothing is kept between calls.
     */
    public static final JsonDeserializer<Map<String, String>> INSTANCE = new PropertyMapDeserializer();

    private PropertyMapDeserializer() {
    }

    @Override
    public Map<String, String> deserialize(JsonParser parser) throws IOException {
        Map<String, String> propertyMap = null;
        JsonToken token = parser.getCurrentToken();
        if (token == JsonToken.VALUE_NULL) {
            // No-op
        } else if (token == JsonToken.START_OBJECT) {
            propertyMap = new HashMap<String, String>();
            // Each pass leaves the parser on a value's last token, so nextToken lands on the next
            // name or END_OBJECT; if input runs out, getCurrentToken is null and the else branch
            // throws.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                if (parser.getCurrentToken() == JsonToken.FIELD_NAME) {
                    String key = parser.getCurrentName();
                    if (parser.nextToken() == null) {
                        throw new JsonParseException("Unexpected end of input", parser.getTokenLocation());
                    }
                    String value = SimpleDeserializers.deserializeString(parser);
                    // A repeated key overwrites the earlier value: {"a":"1","a":"2"} gives a=2.
                    propertyMap.put(key, value);
                } else {
                    throw new JsonParseException("Expected field name, got " + parser.getCurrentToken(), parser.getTokenLocation());
                }
            }
        } else {
            throw new JsonParseException("Expected start of map, got " + token, parser.getTokenLocation());
        }
        return propertyMap;
    }
}
