package com.amazon.clouddrive.model.deserializer;

import c.b.a.i;
import c.b.a.j;
import c.b.a.n;

import com.amazon.clouddrive.model.UsageDetail;

/**
 * JSON deserializer for {@link UsageDetail} instances.
 */
public class UsageDetailDeserializer implements JsonDeserializer<UsageDetail> {
    /**
     * Shared single instance; the constructor is private.
     */
    public static final JsonDeserializer<UsageDetail> INSTANCE = new UsageDetailDeserializer();

    private final UsageDetailDeserializer$UsageDetailFieldDeserializer mFieldHandler = new UsageDetailDeserializer$UsageDetailFieldDeserializer();

    private UsageDetailDeserializer() {
    }

    @Override
    public UsageDetail deserialize(j parser) throws i {
        n token = parser.d();
        // Stays null for a JSON null, which lets a summary hold a null billable or total entry.
        UsageDetail usageDetail = null;
        if (token == n.VALUE_NULL) {
            // No-op
        } else if (token == n.START_OBJECT) {
            usageDetail = new UsageDetail();
            // Reads fields until END_OBJECT; an empty object leaves bytes and count unset.
            while (parser.a() != n.END_OBJECT) {
                if (parser.d() == n.FIELD_NAME) {
                    String name = parser.e();
                    // A null token after a field name means truncated input and is reported as an
                    // error.
                    if (parser.a() == null) {
                        throw new i("Unexpected end of input", parser.f());
                    }
                    // Names other than "bytes" and "count" go to parser.b() rather than raising an
                    // error.
                    if (!mFieldHandler.handleField(parser, name, usageDetail)) {
                        parser.b();
                    }
                } else {
                    throw new i("Expected field name, got " + parser.d(), parser.f());
                }
            }
        } else {
            throw new i("Expected start of object, got " + token, parser.f());
        }
        return usageDetail;
    }

}
