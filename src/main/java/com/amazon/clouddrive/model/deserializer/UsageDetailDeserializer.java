/*
 * Parses a JSON object into a UsageDetail, giving each field to the field handler and skipping the
 * rest. It is called directly and also nested, for the "billable" and "total" values of a usage
 * summary, so it must finish on the object's END_OBJECT to keep the outer loop in step. JSON null
 * returns null; other non-object tokens throw.
 */
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.amazon.clouddrive.model.UsageDetail;

import java.io.IOException;

/**
 * JSON deserializer for {@link UsageDetail} instances.
 */
public class UsageDetailDeserializer implements JsonDeserializer<UsageDetail> {
    public static final JsonDeserializer<UsageDetail> INSTANCE = new UsageDetailDeserializer();

    private final UsageDetailDeserializer$UsageDetailFieldDeserializer mFieldHandler = new UsageDetailDeserializer$UsageDetailFieldDeserializer();

    private UsageDetailDeserializer() {
    }

    @Override
    public UsageDetail deserialize(JsonParser parser) throws IOException {
        JsonToken token = parser.getCurrentToken();
        UsageDetail usageDetail = null;
        if (token == JsonToken.VALUE_NULL) {
            // No-op
        } else if (token == JsonToken.START_OBJECT) {
            usageDetail = new UsageDetail();
            // For {"bytes":10,"count":2} the loop sets bytes 10 and count 2, then nextToken
            // returns END_OBJECT and the loop ends with the parser there.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                if (parser.getCurrentToken() == JsonToken.FIELD_NAME) {
                    String name = parser.getCurrentName();
                    // Truncated input after a name fails here rather than in the handler.
                    if (parser.nextToken() == null) {
                        throw new JsonParseException("Unexpected end of input", parser.getTokenLocation());
                    }
                    // Names other than "bytes" and "count" go to parser.skipChildren() rather than raising an
                    // error.
                    if (!mFieldHandler.handleField(parser, name, usageDetail)) {
                        parser.skipChildren();
                    }
                } else {
                    throw new JsonParseException("Expected field name, got " + parser.getCurrentToken(), parser.getTokenLocation());
                }
            }
        } else {
            throw new JsonParseException("Expected start of object, got " + token, parser.getTokenLocation());
        }
        return usageDetail;
    }

}
