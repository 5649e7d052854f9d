package com.amazon.clouddrive.model.deserializer;

import c.b.a.i;
import c.b.a.j;
import c.b.a.n;

import java.util.HashMap;
import java.util.Map;

/**
 * Deserializer for {@code Map<String, String>}, which represent a property map
 */
public class PropertyMapDeserializer implements JsonDeserializer<Map<String, String>> {
    /**
     * Shared single instance; the constructor is private, so this is the only one.
     */
    public static final JsonDeserializer<Map<String, String>> INSTANCE = new PropertyMapDeserializer();

    private PropertyMapDeserializer() {
    }

    @Override
    public Map<String, String> deserialize(j parser) throws i {
        // Stays null when the JSON value is null, so callers get null rather than an empty map.
        Map<String, String> propertyMap = null;
        n token = parser.d();
        if (token == n.VALUE_NULL) {
            // No-op
        } else if (token == n.START_OBJECT) {
            propertyMap = new HashMap<String, String>();
            // The loop ends only on END_OBJECT; an empty object gives an empty, non-null map.
            while (parser.a() != n.END_OBJECT) {
                if (parser.d() == n.FIELD_NAME) {
                    String key = parser.e();
                    // A null token here means the input ended after a field name, which is
                    // reported as an error.
                    if (parser.a() == null) {
                        throw new i("Unexpected end of input", parser.f());
                    }
                    String value = SimpleDeserializers.deserializeString(parser);
                    // A repeated key keeps the last value read, since put replaces the earlier
                    // entry.
                    propertyMap.put(key, value);
                } else {
                    throw new i("Expected field name, got " + parser.d(), parser.f());
                }
            }
        } else {
            throw new i("Expected start of map, got " + token, parser.f());
        }
        return propertyMap;
    }
}
