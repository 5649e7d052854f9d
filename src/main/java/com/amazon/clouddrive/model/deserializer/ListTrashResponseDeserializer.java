package com.amazon.clouddrive.model.deserializer;

import c.b.a.i;
import c.b.a.j;
import c.b.a.n;

import com.amazon.clouddrive.model.ListNodesInTrashResponse;

/**
 * Deserializes ListNodesInTrashResponse objects using the same object-walking pattern as the other
 * response deserializers.
 */
public class ListTrashResponseDeserializer implements JsonDeserializer<ListNodesInTrashResponse>{

	 public static final JsonDeserializer<ListNodesInTrashResponse> INSTANCE = new ListTrashResponseDeserializer();
	 private final ListTrashResponseDeserializer$ListNodesInTrashResponseFieldDeserializer mFieldHandler;

	 private ListTrashResponseDeserializer()
	 {
		 mFieldHandler = new ListTrashResponseDeserializer$ListNodesInTrashResponseFieldDeserializer();
	 }

	    /**
	     * Returns null for a JSON null and a fresh response for an object. Any other starting
	     * token throws i.
	     */
	    @Override
	    public ListNodesInTrashResponse deserialize(final j parser) throws i
	    {
	        ListNodesInTrashResponse response = null;
	        final n token;
	        token = parser.d();
	        if (token == n.VALUE_NULL)
	        {
	            response = null;
	        }
	        else if (token == n.START_OBJECT)
	        {
	            response = new ListNodesInTrashResponse();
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
	                // Names accepted by the handler ("nextToken", "count", "data") are read there.
	                // Every other name falls through to b().
	                if (!mFieldHandler.handleField(parser, currentName, response))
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
	        return response;
	    }

}
