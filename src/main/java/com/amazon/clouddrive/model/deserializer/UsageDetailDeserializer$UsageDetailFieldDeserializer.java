/*
 * Maps the "bytes" and "count" fields of a usage object onto a UsageDetail, each read as a
 * primitive long; any other name returns false so the caller can skip it.
 */
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParser;

import com.amazon.clouddrive.model.UsageDetail;

/**
 * Field handler for {@link UsageDetailDeserializer}.
 */
class UsageDetailDeserializer$UsageDetailFieldDeserializer implements JsonFieldDeserializer<UsageDetail> {

    @Override
    public <U extends UsageDetail> boolean handleField(JsonParser parser, String name, U target) {
        // Names match exactly and case-sensitively, so "Bytes" is not recognised.
        if ("bytes".equals(name)) {
            long bytes = SimpleDeserializers.deserializePrimitiveLong(parser);
            target.setBytes(bytes);
            return true;
        } else if ("count".equals(name)) {
            long count = SimpleDeserializers.deserializePrimitiveLong(parser);
            target.setCount(count);
            return true;
        }

        return false;
    }

}
