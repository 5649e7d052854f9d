package com.amazon.clouddrive.model.deserializer;

import c.b.a.i;
import c.b.a.j;
import c.b.a.n;

import com.amazon.clouddrive.model.DocumentProperties;

/**
 * Deserializes an {@link DocumentProperties} object from JSON.
 */
public class DocumentPropertiesDeserializer implements JsonDeserializer<DocumentProperties> {
    /**
     * Single shared instance, used for the document field of ContentPropertiesFieldDeserializer.
     * The private constructor keeps it the only one.
     */
    public static final JsonDeserializer<DocumentProperties> INSTANCE = new DocumentPropertiesDeserializer();
    private final DocumentPropertiesFieldDeserializer mFieldHandler;


    private DocumentPropertiesDeserializer() {
        this.mFieldHandler = new DocumentPropertiesFieldDeserializer();
    }


    @Override
    public DocumentProperties deserialize(final j jp) throws i {
        n jsonToken = jp.d();

        final DocumentProperties result;
        // VALUE_NULL yields null rather than an empty DocumentProperties.
        if (jsonToken == n.VALUE_NULL) {
            result = null;
        } else if (jsonToken == n.START_OBJECT) {
            result = new DocumentProperties();

            while (jp.a() != n.END_OBJECT) {
                if (jp.d() == n.FIELD_NAME) {
                    final String fieldName = jp.e();

                    // A null from jp.a() after a field name ends the parse with an exception.
                    if (jp.a() == null) {
                        throw new i("Unexpected end of input", jp.f());
                    }

                    final boolean handled = this.mFieldHandler.handleField(jp, fieldName, result);

                    // Unrecognised names go to jp.b() rather than throwing.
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
