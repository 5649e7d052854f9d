// Stand-in for the shortened Jackson 1 parse exception the cloud drive SDK copy uses (not available
// under this name): a thin subclass of org.codehaus.jackson.JsonParseException.
package c.b.a;

import org.codehaus.jackson.JsonLocation;
import org.codehaus.jackson.JsonParseException;

public class i extends JsonParseException {

    private static final long serialVersionUID = 1L;

    public i(String msg, JsonLocation loc) {
        super(msg, loc);
    }

    i(String msg, JsonLocation loc, Throwable cause) {
        super(msg, loc, cause);
    }
}
