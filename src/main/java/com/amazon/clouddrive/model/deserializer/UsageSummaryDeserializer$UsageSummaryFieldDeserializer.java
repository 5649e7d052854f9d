/*
 * Routes the "billable" and "total" fields of a usage summary to the UsageDetail deserializer,
 * which parses each nested object from the value token the caller moved to. A JSON null value
 * there yields a null detail that is still set; other names return false.
 */
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParser;

import com.amazon.clouddrive.model.UsageDetail;
import com.amazon.clouddrive.model.UsageSummary;

import java.io.IOException;

/**
 * Field handler for {@link UsageSummaryDeserializer}.
 */
class UsageSummaryDeserializer$UsageSummaryFieldDeserializer implements JsonFieldDeserializer<UsageSummary> {

    @Override
    public <U extends UsageSummary> boolean handleField(JsonParser parser, String name, U target)
            throws IOException {
        if ("billable".equals(name)) {
            UsageDetail billable = UsageDetailDeserializer.INSTANCE.deserialize(parser);
            target.setBillable(billable);
            return true;
        } else if ("total".equals(name)) {
            UsageDetail total = UsageDetailDeserializer.INSTANCE.deserialize(parser);
            target.setTotal(total);
            return true;
        }

        return false;
    }
}
