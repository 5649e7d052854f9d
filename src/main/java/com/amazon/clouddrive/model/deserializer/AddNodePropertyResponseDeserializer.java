/*
 * Reads an AddNodePropertyResponse from a streaming Jackson parser that is already positioned on
 * the value's first token. A JSON null yields null. An object is walked field by field: each name
 * goes to the field handler and unknown names are skipped whole. Any other starting token raises
 * JsonParseException. The single INSTANCE can be reused because its only state is a field handler
 * with no fields of its own.
 */
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.amazon.clouddrive.model.AddNodePropertyResponse;

import java.io.IOException;

/**
 * Deserializes an {@link AddNodePropertyResponse} object from JSON.
 */
public class AddNodePropertyResponseDeserializer implements JsonDeserializer<AddNodePropertyResponse> {
    public static final JsonDeserializer<AddNodePropertyResponse> INSTANCE = new AddNodePropertyResponseDeserializer();
    /**
     * Built once in the private constructor and shared by every call through INSTANCE.
     */
    private final AddNodePropertyResponseFieldDeserializer mFieldHandler;


    private AddNodePropertyResponseDeserializer() {
        this.mFieldHandler = new AddNodePropertyResponseFieldDeserializer();
    }


    @Override
    public AddNodePropertyResponse deserialize(final JsonParser jp) throws IOException {
        // The caller must already have advanced onto the value, since this reads the current token
        // without calling nextToken first.
        final JsonToken jsonToken = jp.getCurrentToken();

        final AddNodePropertyResponse result;
        if (jsonToken == JsonToken.VALUE_NULL) {
            result = null;
        } else if (jsonToken == JsonToken.START_OBJECT) {
            result = new AddNodePropertyResponse();

            // On return the parser sits on this object's END_OBJECT, so the caller advances from
            // there.
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                if (jp.getCurrentToken() == JsonToken.FIELD_NAME) {
                    final String fieldName = jp.getCurrentName();

                    // This moves onto the field's value before dispatch, because the handler reads
                    // the current token rather than advancing itself.
                    if (jp.nextToken() == null) {
                        throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
                    }

                    final boolean handled = this.mFieldHandler.handleField(jp, fieldName, result);

                    // Unrecognised field names do not throw. They are passed to jp.skipChildren() and the
                    // loop continues.
                    if (!handled) {
                        // For a nested object or array, skipChildren jumps to its closing token;
                        // for a scalar it leaves the parser in place, and the loop's next
                        // nextToken moves past it.
                        jp.skipChildren();
                    }
                } else {
                    throw new JsonParseException("Expected field name, got " + jp.getCurrentToken(), jp.getTokenLocation());
                }
            }
        } else {
            throw new JsonParseException("Expected start of object, got " + jsonToken, jp.getTokenLocation());
        }

        return result;
    }
}
