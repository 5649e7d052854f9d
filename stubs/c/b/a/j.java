// Stand-in for the shortened Jackson 1 parser the cloud drive SDK copy uses (not available under
// this name): a thin subclass of org.codehaus.jackson.util.JsonParserDelegate. The short-named
// calls throw only i, as the deserializers declare.
package c.b.a;

import java.io.IOException;

import org.codehaus.jackson.JsonLocation;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.util.JsonParserDelegate;

public class j extends JsonParserDelegate {

    public j(JsonParser p) {
        super(p);
    }

    private i wrap(IOException e) {
        if (e instanceof i)
            return (i) e;
        return new i(e.getMessage(), getTokenLocation(), e);
    }

    /** nextToken() */
    public n a() throws i {
        try {
            return n.of(nextToken());
        } catch (IOException e) {
            throw wrap(e);
        }
    }

    /** skipChildren() */
    public j b() throws i {
        try {
            skipChildren();
            return this;
        } catch (IOException e) {
            throw wrap(e);
        }
    }

    /** isClosed() */
    public boolean c() {
        return isClosed();
    }

    /** getCurrentToken() */
    public n d() {
        return n.of(getCurrentToken());
    }

    /** getCurrentName() */
    public String e() throws i {
        try {
            return getCurrentName();
        } catch (IOException e) {
            throw wrap(e);
        }
    }

    /** getTokenLocation() */
    public JsonLocation f() {
        return getTokenLocation();
    }
}
