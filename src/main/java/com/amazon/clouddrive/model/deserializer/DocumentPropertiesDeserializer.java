/*
 * Reads a DocumentProperties object from a parser positioned on its first token. A JSON null gives
 * null; an object is walked name by name, with title, authors and documentVersion filled by the
 * field handler and other names skipped. Any other start token throws JsonParseException.
 */
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.amazon.clouddrive.model.DocumentProperties;

import java.io.IOException;

/**
 * Deserializes an {@link DocumentProperties} object from JSON.
 */
public class DocumentPropertiesDeserializer implements JsonDeserializer<DocumentProperties> {
    public static final JsonDeserializer<DocumentProperties> INSTANCE = new DocumentPropertiesDeserializer();
    private final DocumentPropertiesFieldDeserializer mFieldHandler;


    private DocumentPropertiesDeserializer() {
        this.mFieldHandler = new DocumentPropertiesFieldDeserializer();
    }


    @Override
    public DocumentProperties deserialize(final JsonParser jp) throws IOException {
        // Reads the current token only, so the caller must already have stepped onto the value.
        JsonToken jsonToken = jp.getCurrentToken();

        final DocumentProperties result;
        if (jsonToken == JsonToken.VALUE_NULL) {
            result = null;
        } else if (jsonToken == JsonToken.START_OBJECT) {
            result = new DocumentProperties();

            // The loop ends at this object's END_OBJECT, which requires each handled value to
            // leave the parser on its own last token.
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                if (jp.getCurrentToken() == JsonToken.FIELD_NAME) {
                    final String fieldName = jp.getCurrentName();

                    // A null from jp.nextToken() after a field name ends the parse with an exception.
                    if (jp.nextToken() == null) {
                        throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
                    }

                    // The handler sees the value's first token; for authors that is START_ARRAY or
                    // a null.
                    final boolean handled = this.mFieldHandler.handleField(jp, fieldName, result);

                    // Unrecognised names go to jp.skipChildren() rather than throwing.
                    if (!handled) {
                        jp.skipChildren();
                    }
                } else {
                    // A non-name token where a field name belongs, such as a bare value, ends the
                    // parse.
                    throw new JsonParseException("Expected field name, got " + jp.getCurrentToken(), jp.getTokenLocation());
                }
            }
        } else {
            throw new JsonParseException("Expected start of object, got " + jsonToken, jp.getTokenLocation());
        }

        return result;
    }
}
