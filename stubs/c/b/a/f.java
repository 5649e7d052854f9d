// Stand-in for the shortened Jackson 1 generator the cloud drive SDK copy uses (not available under
// this name): a thin subclass of org.codehaus.jackson.util.JsonGeneratorDelegate.
package c.b.a;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.util.JsonGeneratorDelegate;

public class f extends JsonGeneratorDelegate {

    public f(JsonGenerator g) {
        super(g);
    }
}
