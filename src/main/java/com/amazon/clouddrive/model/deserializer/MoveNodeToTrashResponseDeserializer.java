package com.amazon.clouddrive.model.deserializer;

import c.b.a.i;
import c.b.a.j;
import c.b.a.n;

import com.amazon.clouddrive.model.MoveNodeToTrashResponse;

/**
 * Deserializes MoveNodeToTrashResponse objects, whose fields are the node fields plus "location".
 */
public class MoveNodeToTrashResponseDeserializer implements JsonDeserializer<MoveNodeToTrashResponse> {

	 public static final JsonDeserializer<MoveNodeToTrashResponse> INSTANCE = new MoveNodeToTrashResponseDeserializer();
	    private final MoveNodeToTrashResponseDeserializer$MoveNodeToTrashResponseFieldDeserializer mFieldHandler;

	    private MoveNodeToTrashResponseDeserializer()
	    {
	        mFieldHandler = new MoveNodeToTrashResponseDeserializer$MoveNodeToTrashResponseFieldDeserializer();
	    }

	    /**
	     * Returns null for a JSON null and a fresh response for an object. Any other starting
	     * token throws i.
	     */
	    @Override
	    public MoveNodeToTrashResponse deserialize(final j parser) throws i
	    {
	            MoveNodeToTrashResponse node = null;
	            final n token;
	            token = parser.d();
	            if (token == n.VALUE_NULL)
	            {
	                node = null;
	            }
	            else if (token == n.START_OBJECT)
	            {
	                node = new MoveNodeToTrashResponse();
	                while (parser.a() != n.END_OBJECT)
	                {
	                    // Every member of the object must begin with a field name. Anything else
	                    // aborts the whole parse.
	                    if (parser.d() != n.FIELD_NAME)
	                    {
	                        throw new i("Expected field name, got " + parser.d(), parser.f());
	                    }
	                    final String currentName = parser.e();
	                    // A null from a() after the field name means the input ended before the
	                    // field's value.
	                    if(parser.a() == null)
	                    {
	                        throw new i("Unexpected end of input", parser.f());
	                    }
	                    // Node fields and "location" are read by the handler. Every other name
	                    // falls through to b().
	                    if (!mFieldHandler.handleField(parser, currentName, node))
	                    {
	                        parser.b(); // If we aren't handling a field, so just ignore
	                                        // it
	                    }
	                }
	            }
	            else
	            {
	                throw new i("Expected start of object, got " + token, parser.f());
	            }
	            return node;
	    }

}
