package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.amazon.clouddrive.model.ListNodesInTrashResponse;

import java.io.IOException;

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
	     * token throws JsonParseException.
	     */
	    @Override
	    public ListNodesInTrashResponse deserialize(final JsonParser parser) throws IOException
	    {
	        ListNodesInTrashResponse response = null;
	        final JsonToken token;
	        token = parser.getCurrentToken();
	        if (token == JsonToken.VALUE_NULL)
	        {
	            response = null;
	        }
	        else if (token == JsonToken.START_OBJECT)
	        {
	            response = new ListNodesInTrashResponse();
	            while (parser.nextToken() != JsonToken.END_OBJECT)
	            {
	                // Every member of the object must begin with a field name. Anything else
	                // aborts the whole parse.
	                if (parser.getCurrentToken() != JsonToken.FIELD_NAME)
	                {
	                    throw new JsonParseException("Expected field name, got " + parser.getCurrentToken(), parser.getTokenLocation());
	                }
	                final String currentName = parser.getCurrentName();
	                // A null from nextToken() after the field name means the input ended before the
	                // field's value.
	                if(parser.nextToken() == null)
	                {
	                    throw new JsonParseException("Unexpected end of input", parser.getTokenLocation());
	                }
	                // Names accepted by the handler ("nextToken", "count", "data") are read there.
	                // Every other name falls through to skipChildren().
	                if (!mFieldHandler.handleField(parser, currentName, response))
	                {
	                    parser.skipChildren(); // If we aren't handling a field, so just ignore
	                                    // it
	                }
	            }
	        }
	        else
	        {
	            throw new JsonParseException("Expected start of object, got " + token, parser.getTokenLocation());
	        }
	        return response;
	    }

}
