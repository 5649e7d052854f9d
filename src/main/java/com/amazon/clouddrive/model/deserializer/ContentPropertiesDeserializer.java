package com.amazon.clouddrive.model.deserializer;

import c.b.a.i;
import c.b.a.j;
import c.b.a.n;

import com.amazon.clouddrive.model.ContentProperties;

/**
 * Deserializes an {@link ContentProperties} object from JSON.
 */
public class ContentPropertiesDeserializer implements JsonDeserializer<ContentProperties> {
    /**
     * Single shared instance, also used for the contentProperties field in
     * EditableNodeFieldDeserializer.
     */
    public static final JsonDeserializer<ContentProperties> INSTANCE = new ContentPropertiesDeserializer();
    private final ContentPropertiesFieldDeserializer mFieldHandler;


    private ContentPropertiesDeserializer() {
        this.mFieldHandler = new ContentPropertiesFieldDeserializer();
    }


    @Override
    public ContentProperties deserialize(final j jp) throws i {
        n jsonToken = jp.d();

        final ContentProperties result;
        // VALUE_NULL yields null rather than an empty ContentProperties.
        if (jsonToken == n.VALUE_NULL) {
            result = null;
        } else if (jsonToken == n.START_OBJECT) {
            result = new ContentProperties();

            while (jp.a() != n.END_OBJECT) {
                if (jp.d() == n.FIELD_NAME) {
                    final String fieldName = jp.e();

                    // A null from jp.a() right after a field name is reported as unexpected end of
                    // input.
                    if (jp.a() == null) {
                        throw new i("Unexpected end of input", jp.f());
                    }

                    final boolean handled = this.mFieldHandler.handleField(jp, fieldName, result);

                    // Unknown field names are passed to jp.b() instead of throwing.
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
