/*
 * Builds a UsageSummary from a JSON object whose "billable" and "total" fields are nested usage
 * details parsed by the field handler. The parser must already be on the value: null returns null
 * and a non-object token throws.
 */
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.amazon.clouddrive.model.UsageSummary;

import java.io.IOException;

/**
 * JSON deserializer for {@link UsageSummary} instances.
 */
public class UsageSummaryDeserializer implements JsonDeserializer<UsageSummary> {
    public static final JsonDeserializer<UsageSummary> INSTANCE = new UsageSummaryDeserializer();

    /**
     * Stateless, which lets the shared INSTANCE reuse it.
     */
    private final UsageSummaryDeserializer$UsageSummaryFieldDeserializer mFieldHandler = new UsageSummaryDeserializer$UsageSummaryFieldDeserializer();

    private UsageSummaryDeserializer() {
    }

    @Override
    public UsageSummary deserialize(JsonParser parser) throws IOException {
        JsonToken token = parser.getCurrentToken();
        UsageSummary usageSummary = null;
        if (token == JsonToken.VALUE_NULL) {
            // No-op
        } else if (token == JsonToken.START_OBJECT) {
            usageSummary = new UsageSummary();
            // Nested detail objects are consumed through their END_OBJECT by the inner
            // deserializer, so this nextToken moves to the next summary field rather than into the
            // detail; {"total":{"bytes":5}} ends after one pass.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                if (parser.getCurrentToken() == JsonToken.FIELD_NAME) {
                    String name = parser.getCurrentName();
                    // A name that ends the input throws here, before any handler runs.
                    if (parser.nextToken() == null) {
                        throw new JsonParseException("Unexpected end of input", parser.getTokenLocation());
                    }
                    // Fields other than "billable" and "total" go to parser.skipChildren() instead of
                    // failing.
                    if (!mFieldHandler.handleField(parser, name, usageSummary)) {
                        parser.skipChildren();
                    }
                } else {
                    throw new JsonParseException("Expected field name, got " + parser.getCurrentToken(), parser.getTokenLocation());
                }
            }
        } else {
            throw new JsonParseException("Expected start of object, got " + token, parser.getTokenLocation());
        }
        return usageSummary;
    }

}
