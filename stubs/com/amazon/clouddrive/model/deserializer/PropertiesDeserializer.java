// Stand-in for the Amazon Cloud Drive SDK's reader of node properties (not available here): an
// object of owners, each holding a property map.
package com.amazon.clouddrive.model.deserializer;

import c.b.a.i;
import c.b.a.j;
import c.b.a.n;

import java.util.HashMap;
import java.util.Map;

public class PropertiesDeserializer implements JsonDeserializer<Map<String, Map<String, String>>> {

    public static final JsonDeserializer<Map<String, Map<String, String>>> INSTANCE = new PropertiesDeserializer();

    private PropertiesDeserializer() {
    }

    @Override
    public Map<String, Map<String, String>> deserialize(j parser) throws i {
        Map<String, Map<String, String>> properties = null;
        n token = parser.d();
        if (token == n.VALUE_NULL) {
            // No-op
        } else if (token == n.START_OBJECT) {
            properties = new HashMap<String, Map<String, String>>();
            while (parser.a() != n.END_OBJECT) {
                if (parser.d() == n.FIELD_NAME) {
                    String owner = parser.e();
                    if (parser.a() == null) {
                        throw new i("Unexpected end of input", parser.f());
                    }
                    properties.put(owner, PropertyMapDeserializer.INSTANCE.deserialize(parser));
                } else {
                    throw new i("Expected field name, got " + parser.d(), parser.f());
                }
            }
        } else {
            throw new i("Expected start of object, got " + token, parser.f());
        }
        return properties;
    }
}
