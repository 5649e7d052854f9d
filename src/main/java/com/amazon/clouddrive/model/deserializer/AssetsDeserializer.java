package com.amazon.clouddrive.model.deserializer;

import c.b.a.i;
import c.b.a.j;
import c.b.a.n;

import com.amazon.clouddrive.model.Node;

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
    public List<Node> deserialize(final j jp) throws i {
        n jsonToken = jp.d();

        final List<Node> result;
        // VALUE_NULL gives a null list, while an empty array gives an empty list, so callers can
        // tell the two apart.
        if (jsonToken == n.VALUE_NULL) {
            result = null;
        } else if (jsonToken == n.START_ARRAY) {
            result = new ArrayList<Node>();
            while (true) {
                jsonToken = jp.a();

                if (jsonToken == n.END_ARRAY) {
                    break;
                } else if (jp.c()) {
                    throw new i("Unexpected end of input", jp.f());
                }

                result.add(NodeDeserializer.INSTANCE.deserialize(jp));
            }
        } else {
            throw new i("Expected start of array, got " + jsonToken, jp.f());
        }

        return result;
    }
}
