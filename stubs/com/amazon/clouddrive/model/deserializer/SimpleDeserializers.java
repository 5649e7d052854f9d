// Stand-in for the Amazon Cloud Drive SDK's scalar readers (not available here). Some field
// handlers of the project call them without a throws clause, so a parse error (c.b.a.i, checked)
// passes through undeclared and still reaches CloudDriveObjectMapper's IOException handler.
package com.amazon.clouddrive.model.deserializer;

import c.b.a.j;
import c.b.a.n;

import java.io.IOException;

public final class SimpleDeserializers {

    private SimpleDeserializers() {
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable e) throws E {
        throw (E) e;
    }

    public static String deserializeString(j parser) {
        try {
            return parser.d() == n.VALUE_NULL ? null : parser.getText();
        } catch (IOException e) {
            throw SimpleDeserializers.<RuntimeException>rethrow(e);
        }
    }

    public static Long deserializeLong(j parser) {
        try {
            return parser.d() == n.VALUE_NULL ? null : Long.valueOf(parser.getLongValue());
        } catch (IOException e) {
            throw SimpleDeserializers.<RuntimeException>rethrow(e);
        }
    }

    public static Integer deserializeInteger(j parser) {
        try {
            return parser.d() == n.VALUE_NULL ? null : Integer.valueOf(parser.getIntValue());
        } catch (IOException e) {
            throw SimpleDeserializers.<RuntimeException>rethrow(e);
        }
    }

    public static Boolean deserializeBoolean(j parser) {
        try {
            return parser.d() == n.VALUE_NULL ? null : Boolean.valueOf(parser.getBooleanValue());
        } catch (IOException e) {
            throw SimpleDeserializers.<RuntimeException>rethrow(e);
        }
    }

    public static int deserializePrimitiveInt(j parser) {
        try {
            return parser.getIntValue();
        } catch (IOException e) {
            throw SimpleDeserializers.<RuntimeException>rethrow(e);
        }
    }

    public static long deserializePrimitiveLong(j parser) {
        try {
            return parser.getLongValue();
        } catch (IOException e) {
            throw SimpleDeserializers.<RuntimeException>rethrow(e);
        }
    }
}
