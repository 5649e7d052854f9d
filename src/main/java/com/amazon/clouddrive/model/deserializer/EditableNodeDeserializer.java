package com.amazon.clouddrive.model.deserializer;

import c.b.a.i;
import c.b.a.j;
import c.b.a.n;

import com.amazon.clouddrive.model.EditableNode;

/**
 * Deserializes an {@link EditableNode} object from JSON.
 */
public class EditableNodeDeserializer implements JsonDeserializer<EditableNode> {
    /**
     * Shared instance. Its fields are filled by EditableNodeFieldDeserializer.
     */
    public static final JsonDeserializer<EditableNode> INSTANCE = new EditableNodeDeserializer();
    private final EditableNodeFieldDeserializer mFieldHandler;

    private EditableNodeDeserializer() {
        this.mFieldHandler = new EditableNodeFieldDeserializer();
    }

    @Override
    public EditableNode deserialize(j jp) throws i {
        n jsonToken = jp.d();

        final EditableNode result;
        // VALUE_NULL yields null rather than an empty EditableNode.
        if (jsonToken == n.VALUE_NULL) {
            result = null;
        } else if (jsonToken == n.START_OBJECT) {
            result = new EditableNode();

            while (jp.a() != n.END_OBJECT) {
                if (jp.d() == n.FIELD_NAME) {
                    final String fieldName = jp.e();

                    // A null from jp.a() right after a field name is reported as unexpected end of
                    // input.
                    if (jp.a() == null) {
                        throw new i("Unexpected end of input", jp.f());
                    }

                    final boolean handled = this.mFieldHandler.handleField(jp, fieldName, result);

                    // Unrecognised fields go to jp.b() and do not stop the loop.
                    if (!handled) {
                        jp.b();
                    }
                } else {
                    throw new i("Expected field name, got " + jp.d(), jp.f());
                }
            }
        } else {
            throw new i("Expected start of object, got " + jsonToken, jp.f());
        }

        return result;
    }
}
