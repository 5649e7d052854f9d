package com.amazon.clouddrive.model.deserializer;

import c.b.a.i;
import c.b.a.j;
import c.b.a.n;

import com.amazon.clouddrive.model.AddNodePropertyResponse;

/**
 * Deserializes an {@link AddNodePropertyResponse} object from JSON.
 */
public class AddNodePropertyResponseDeserializer implements JsonDeserializer<AddNodePropertyResponse> {
    /**
     * Shared instance behind a private constructor. Its only state is the field handler, whose
     * shown code keeps no fields.
     */
    public static final JsonDeserializer<AddNodePropertyResponse> INSTANCE = new AddNodePropertyResponseDeserializer();
    private final AddNodePropertyResponseFieldDeserializer mFieldHandler;


    private AddNodePropertyResponseDeserializer() {
        this.mFieldHandler = new AddNodePropertyResponseFieldDeserializer();
    }


    @Override
    public AddNodePropertyResponse deserialize(final j jp) throws i {
        final n jsonToken = jp.d();

        final AddNodePropertyResponse result;
        // A VALUE_NULL token gives a null response rather than an empty object.
        if (jsonToken == n.VALUE_NULL) {
            result = null;
        } else if (jsonToken == n.START_OBJECT) {
            result = new AddNodePropertyResponse();

            while (jp.a() != n.END_OBJECT) {
                if (jp.d() == n.FIELD_NAME) {
                    final String fieldName = jp.e();

                    if (jp.a() == null) {
                        throw new i("Unexpected end of input", jp.f());
                    }

                    final boolean handled = this.mFieldHandler.handleField(jp, fieldName, result);

                    // Unrecognised field names do not throw. They are passed to jp.b() and the
                    // loop continues.
                    if (!handled) {
                        jp.b();
                    }
                } else {
                    throw new i("Expected field name, got " + jp.d(), jp.f());
                }
            }
        } else {
            throw new i("Expected start of object, got " + jsonToken, jp.f());
        }

        return result;
    }
}
