package com.amazon.clouddrive.model.deserializer;

import c.b.a.i;
import c.b.a.j;
import c.b.a.n;

import com.amazon.clouddrive.model.UsageSummary;

/**
 * JSON deserializer for {@link UsageSummary} instances.
 */
public class UsageSummaryDeserializer implements JsonDeserializer<UsageSummary> {
    /**
     * Shared single instance; the constructor is private.
     */
    public static final JsonDeserializer<UsageSummary> INSTANCE = new UsageSummaryDeserializer();

    private final UsageSummaryDeserializer$UsageSummaryFieldDeserializer mFieldHandler = new UsageSummaryDeserializer$UsageSummaryFieldDeserializer();

    private UsageSummaryDeserializer() {
    }

    @Override
    public UsageSummary deserialize(j parser) throws i {
        n token = parser.d();
        // Stays null for a JSON null value.
        UsageSummary usageSummary = null;
        if (token == n.VALUE_NULL) {
            // No-op
        } else if (token == n.START_OBJECT) {
            usageSummary = new UsageSummary();
            // Loops until END_OBJECT; an empty object leaves billable and total unset.
            while (parser.a() != n.END_OBJECT) {
                if (parser.d() == n.FIELD_NAME) {
                    String name = parser.e();
                    // A null token after a field name means the input ended early and is reported
                    // as an error.
                    if (parser.a() == null) {
                        throw new i("Unexpected end of input", parser.f());
                    }
                    // Fields other than "billable" and "total" go to parser.b() instead of
                    // failing.
                    if (!mFieldHandler.handleField(parser, name, usageSummary)) {
                        parser.b();
                    }
                } else {
                    throw new i("Expected field name, got " + parser.d(), parser.f());
                }
            }
        } else {
            throw new i("Expected start of object, got " + token, parser.f());
        }
        return usageSummary;
    }

}
