// Stand-in for the shortened Jackson 1 token enum the cloud drive SDK copy uses (not available
// under this name): the same constants as org.codehaus.jackson.JsonToken.
package c.b.a;

import org.codehaus.jackson.JsonToken;

public enum n {
    NOT_AVAILABLE, START_OBJECT, END_OBJECT, START_ARRAY, END_ARRAY, FIELD_NAME, VALUE_EMBEDDED_OBJECT,
    VALUE_STRING, VALUE_NUMBER_INT, VALUE_NUMBER_FLOAT, VALUE_TRUE, VALUE_FALSE, VALUE_NULL;

    /** The constant of the same name, or null for null (end of input). */
    static n of(JsonToken t) {
        return t == null ? null : valueOf(t.name());
    }
}
