/*
 * Reads a ContentProperties object from a parser positioned on its first token. A JSON null gives
 * null, and an object's fields are dispatched one at a time to the field handler, which may
 * recurse into the document, video and image deserializers. Unknown fields are skipped, and any
 * token other than null or START_OBJECT at the start throws JsonParseException.
 */
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.amazon.clouddrive.model.ContentProperties;

import java.io.IOException;

/**
 * Deserializes an {@link ContentProperties} object from JSON.
 */
public class ContentPropertiesDeserializer implements JsonDeserializer<ContentProperties> {
    public static final JsonDeserializer<ContentProperties> INSTANCE = new ContentPropertiesDeserializer();
    private final ContentPropertiesFieldDeserializer mFieldHandler;


    private ContentPropertiesDeserializer() {
        this.mFieldHandler = new ContentPropertiesFieldDeserializer();
    }


    @Override
    public ContentProperties deserialize(final JsonParser jp) throws IOException {
        // The caller must have advanced onto the value already, as happens when this runs from a
        // parent's field handler.
        JsonToken jsonToken = jp.getCurrentToken();

        final ContentProperties result;
        if (jsonToken == JsonToken.VALUE_NULL) {
            result = null;
        } else if (jsonToken == JsonToken.START_OBJECT) {
            result = new ContentProperties();

            // The loop stops at this object's END_OBJECT; nested deserializers must leave the
            // parser on their own closing token, or it would be taken for this one.
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                if (jp.getCurrentToken() == JsonToken.FIELD_NAME) {
                    final String fieldName = jp.getCurrentName();

                    // A null from jp.nextToken() right after a field name is reported as unexpected end of
                    // input.
                    if (jp.nextToken() == null) {
                        throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
                    }

                    // The parser now sits on the value's first token, which is what the handler
                    // and the nested deserializers it calls expect.
                    final boolean handled = this.mFieldHandler.handleField(jp, fieldName, result);

                    // Unknown field names are passed to jp.skipChildren() instead of throwing.
                    if (!handled) {
                        jp.skipChildren();
                    }
                } else {
                    // Anything other than a field name in name position, such as a stray value, is
                    // rejected.
                    throw new JsonParseException("Expected field name, got " + jp.getCurrentToken(), jp.getTokenLocation());
                }
            }
        } else {
            throw new JsonParseException("Expected start of object, got " + jsonToken, jp.getTokenLocation());
        }

        return result;
    }
}
