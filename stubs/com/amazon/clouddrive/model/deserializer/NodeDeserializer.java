// Stand-in for the Amazon Cloud Drive SDK's node reader (not available here): the same object loop
// as the project's EditableNodeDeserializer, with the node field handler.
package com.amazon.clouddrive.model.deserializer;

import c.b.a.i;
import c.b.a.j;
import c.b.a.n;

import com.amazon.clouddrive.model.Node;

public class NodeDeserializer implements JsonDeserializer<Node> {

    public static final JsonDeserializer<Node> INSTANCE = new NodeDeserializer();

    private final NodeDeserializer$NodeFieldDeserializer mFieldHandler = new NodeDeserializer$NodeFieldDeserializer();

    private NodeDeserializer() {
    }

    @Override
    public Node deserialize(j parser) throws i {
        n token = parser.d();
        Node result = null;
        if (token == n.VALUE_NULL) {
            // No-op
        } else if (token == n.START_OBJECT) {
            result = new Node();
            while (parser.a() != n.END_OBJECT) {
                if (parser.d() == n.FIELD_NAME) {
                    String name = parser.e();
                    if (parser.a() == null) {
                        throw new i("Unexpected end of input", parser.f());
                    }
                    if (!mFieldHandler.handleField(parser, name, result)) {
                        parser.b();
                    }
                } else {
                    throw new i("Expected field name, got " + parser.d(), parser.f());
                }
            }
        } else {
            throw new i("Expected start of object, got " + token, parser.f());
        }
        return result;
    }
}
