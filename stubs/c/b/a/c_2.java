// Stand-in for the shortened Jackson 1 encoding enum the cloud drive SDK copy uses (not available
// under this name): maps onto org.codehaus.jackson.JsonEncoding.
package c.b.a;

import org.codehaus.jackson.JsonEncoding;

public enum c_2 {
    UTF8(JsonEncoding.UTF8);

    final JsonEncoding encoding;

    c_2(JsonEncoding encoding) {
        this.encoding = encoding;
    }
}
