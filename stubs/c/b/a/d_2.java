// Stand-in for the shortened Jackson 1 factory the cloud drive SDK copy uses (not available under
// this name): a thin subclass of org.codehaus.jackson.JsonFactory.
package c.b.a;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.codehaus.jackson.JsonFactory;

public class d_2 extends JsonFactory {

    /** createJsonParser(InputStream) */
    public j a(InputStream in) throws IOException {
        return new j(createJsonParser(in));
    }

    /** createJsonGenerator(OutputStream, JsonEncoding) */
    public f a(OutputStream out, c_2 enc) throws IOException {
        return new f(createJsonGenerator(out, enc.encoding));
    }
}
