/*
 * Maps the JSON names value, location and key onto the matching string setters of an
 * AddNodePropertyResponse, reading from the parser's current token. Any other name returns false
 * so the caller can skip its value.
 */
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParser;

import com.amazon.clouddrive.model.AddNodePropertyResponse;

/**
 * Deserializes the fields of {@link AddNodePropertyResponse} objects.
 */
class AddNodePropertyResponseFieldDeserializer implements JsonFieldDeserializer<AddNodePropertyResponse> {

    @Override
    public <U extends AddNodePropertyResponse> boolean handleField(final JsonParser jp, final String fieldName, final U target) {
        boolean result = true;

        // Names match exactly and case-sensitively; if a key appears twice, the later setter call
        // overwrites the earlier one.
        if ("value".equals(fieldName)) {
            target.setValue(SimpleDeserializers.deserializeString(jp));
        } else if ("location".equals(fieldName)) {
            target.setLocation(SimpleDeserializers.deserializeString(jp));
        } else if ("key".equals(fieldName)) {
            target.setKey(SimpleDeserializers.deserializeString(jp));
        } else {
            result = false;
        }

        return result;
    }
}
