package com.amazon.clouddrive.model.deserializer;

import c.b.a.i;
import c.b.a.j;
import c.b.a.n;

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
    public List<String> deserialize(final j jp) throws i {
        n jsonToken = jp.d();

        final List<String> result;
        if (jsonToken == n.VALUE_NULL) {
            // VALUE_NULL yields a null list, while an empty array yields an empty one.
            result = null;
        } else if (jsonToken == n.START_ARRAY) {
            result = new ArrayList<String>();
            while (true) {
                jsonToken = jp.a();

                if (jsonToken == n.END_ARRAY) {
                    break;
                } else if (jp.c()) {
                    throw new i("Unexpected end of input", jp.f());
                }

                // Each element goes through deserializeString. Elements are added in array order
                // and duplicates are kept.
                result.add(SimpleDeserializers.deserializeString(jp));
            }
        } else {
            throw new i("Expected start of array, got " + jsonToken, jp.f());
        }

        return result;
    }
}
