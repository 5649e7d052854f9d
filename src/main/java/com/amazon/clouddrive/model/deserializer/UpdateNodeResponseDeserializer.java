package com.amazon.clouddrive.model.deserializer;

import c.b.a.i;
import c.b.a.j;
import c.b.a.n;

import com.amazon.clouddrive.model.UpdateNodeResponse;

/**
 * JSON deserializer for {@link UpdateNodeResponse} instances.
 */
public class UpdateNodeResponseDeserializer implements JsonDeserializer<UpdateNodeResponse> {
    /**
     * Shared single instance; the constructor is private.
     */
    public static final JsonDeserializer<UpdateNodeResponse> INSTANCE = new UpdateNodeResponseDeserializer();

    private final UpdateNodeResponseDeserializer$UpdateNodeResponseFieldDeserializer mFieldHandler = new UpdateNodeResponseDeserializer$UpdateNodeResponseFieldDeserializer();

    private UpdateNodeResponseDeserializer() {
    }

    @Override
    public UpdateNodeResponse deserialize(j parser) throws i {
        n token = parser.d();
        // Stays null for a JSON null, so callers must handle a null response.
        UpdateNodeResponse result = null;
        if (token == n.VALUE_NULL) {
            // No-op
        } else if (token == n.START_OBJECT) {
            result = new UpdateNodeResponse();
            // Loops until END_OBJECT; an empty object gives a response with no fields set.
            while (parser.a() != n.END_OBJECT) {
                if (parser.d() == n.FIELD_NAME) {
                    String name = parser.e();
                    // A null token after a field name means the input ended early and is reported
                    // as an error.
                    if (parser.a() == null) {
                        throw new i("Unexpected end of input", parser.f());
                    }
                    // Names the handler rejects go to parser.b() instead of failing the parse.
                    if (!mFieldHandler.handleField(parser, name, result)) {
                        parser.b();
                    }
                } else {
                    throw new i("Expected field name, got " + parser.d(), parser.f());
                }
            }
        } else {
            throw new i("Expected start of object, got " + token, parser.f());
        }
        return result;
    }

}
