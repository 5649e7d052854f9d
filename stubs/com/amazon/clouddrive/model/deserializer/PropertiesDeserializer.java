// Stand-in for the Amazon Cloud Drive SDK's reader of node properties (not available here): an
// object of owners, each holding a property map.
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PropertiesDeserializer implements JsonDeserializer<Map<String, Map<String, String>>> {

    public static final JsonDeserializer<Map<String, Map<String, String>>> INSTANCE = new PropertiesDeserializer();

    private PropertiesDeserializer() {
    }

    @Override
    public Map<String, Map<String, String>> deserialize(JsonParser parser) throws IOException {
        Map<String, Map<String, String>> properties = null;
        JsonToken token = parser.getCurrentToken();
        if (token == JsonToken.VALUE_NULL) {
            // No-op
        } else if (token == JsonToken.START_OBJECT) {
            properties = new HashMap<String, Map<String, String>>();
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                if (parser.getCurrentToken() == JsonToken.FIELD_NAME) {
                    String owner = parser.getCurrentName();
                    if (parser.nextToken() == null) {
                        throw new JsonParseException("Unexpected end of input", parser.getTokenLocation());
                    }
                    properties.put(owner, PropertyMapDeserializer.INSTANCE.deserialize(parser));
                } else {
                    throw new JsonParseException("Expected field name, got " + parser.getCurrentToken(), parser.getTokenLocation());
                }
            }
        } else {
            throw new JsonParseException("Expected start of object, got " + token, parser.getTokenLocation());
        }
        return properties;
    }
}
