// Stand-in for the Amazon Cloud Drive SDK's scalar readers (not available here). Some field
// handlers of the project call them without a throws clause, so a parse error (an IOException,
// checked) passes through undeclared and still reaches CloudDriveObjectMapper's IOException handler.
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.io.IOException;

public final class SimpleDeserializers {

    private SimpleDeserializers() {
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable e) throws E {
        throw (E) e;
    }

    public static String deserializeString(JsonParser parser) {
        try {
            return parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser.getText();
        } catch (IOException e) {
            throw SimpleDeserializers.<RuntimeException>rethrow(e);
        }
    }

    public static Long deserializeLong(JsonParser parser) {
        try {
            return parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Long.valueOf(parser.getLongValue());
        } catch (IOException e) {
            throw SimpleDeserializers.<RuntimeException>rethrow(e);
        }
    }

    public static Integer deserializeInteger(JsonParser parser) {
        try {
            return parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Integer.valueOf(parser.getIntValue());
        } catch (IOException e) {
            throw SimpleDeserializers.<RuntimeException>rethrow(e);
        }
    }

    public static Boolean deserializeBoolean(JsonParser parser) {
        try {
            return parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(parser.getBooleanValue());
        } catch (IOException e) {
            throw SimpleDeserializers.<RuntimeException>rethrow(e);
        }
    }

    public static int deserializePrimitiveInt(JsonParser parser) {
        try {
            return parser.getIntValue();
        } catch (IOException e) {
            throw SimpleDeserializers.<RuntimeException>rethrow(e);
        }
    }

    public static long deserializePrimitiveLong(JsonParser parser) {
        try {
            return parser.getLongValue();
        } catch (IOException e) {
            throw SimpleDeserializers.<RuntimeException>rethrow(e);
        }
    }
}
