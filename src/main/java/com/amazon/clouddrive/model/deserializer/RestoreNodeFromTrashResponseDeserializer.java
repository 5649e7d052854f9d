package com.amazon.clouddrive.model.deserializer;

import c.b.a.i;
import c.b.a.j;
import c.b.a.n;

import com.amazon.clouddrive.model.RestoreNodeFromTrashResponse;

/**
 * JSON deserializer for {@link RestoreNodeFromTrashResponse} instances.
 */
public class RestoreNodeFromTrashResponseDeserializer implements JsonDeserializer<RestoreNodeFromTrashResponse> {
    /**
     * Shared single instance; the constructor is private.
     */
    public static final JsonDeserializer<RestoreNodeFromTrashResponse> INSTANCE = new RestoreNodeFromTrashResponseDeserializer();

    /**
     * Field handling is delegated so the node fields and "location" are shared with the field
     * handler's rules.
     */
    final RestoreNodeFromTrashResponseDeserializer$RestoreNodeFromTrashResponseFieldDeserializer mFieldHandler = new RestoreNodeFromTrashResponseDeserializer$RestoreNodeFromTrashResponseFieldDeserializer();

    private RestoreNodeFromTrashResponseDeserializer() {
    }

    @Override
    public RestoreNodeFromTrashResponse deserialize(j parser) throws i {
        n token = parser.d();
        // Remains null for a JSON null, so a null value maps to a null response rather than an
        // empty one.
        RestoreNodeFromTrashResponse restoreNodeFromTrashResponse = null;
        if (token == n.VALUE_NULL) {
            // No-op
        } else if (token == n.START_OBJECT) {
            restoreNodeFromTrashResponse = new RestoreNodeFromTrashResponse();
            // Reads field and value pairs until END_OBJECT; an empty object yields a response with
            // no fields set.
            while (parser.a() != n.END_OBJECT) {
                if (parser.d() == n.FIELD_NAME) {
                    String name = parser.e();
                    // A null token after a field name means truncated input and is reported as an
                    // error.
                    if (parser.a() == null) {
                        throw new i("Unexpected end of input", parser.f());
                    }
                    // When no handler recognises the name, the else branch calls parser.b() so
                    // unknown fields do not stop parsing.
                    if (!mFieldHandler.handleField(parser, name, restoreNodeFromTrashResponse)) {
                        parser.b();
                    }
                } else {
                    throw new i("Expected field name, got " + parser.d(), parser.f());
                }
            }
        } else {
            throw new i("Expected start of object, got " + token, parser.f());
        }
        return restoreNodeFromTrashResponse;
    }

}
