package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.amazon.clouddrive.model.MoveNodeToTrashResponse;

import java.io.IOException;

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
	     * token throws JsonParseException.
	     */
	    @Override
	    public MoveNodeToTrashResponse deserialize(final JsonParser parser) throws IOException
	    {
	            MoveNodeToTrashResponse node = null;
	            final JsonToken token;
	            token = parser.getCurrentToken();
	            if (token == JsonToken.VALUE_NULL)
	            {
	                node = null;
	            }
	            else if (token == JsonToken.START_OBJECT)
	            {
	                node = new MoveNodeToTrashResponse();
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
	                    // Node fields and "location" are read by the handler. Every other name
	                    // falls through to skipChildren().
	                    if (!mFieldHandler.handleField(parser, currentName, node))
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
	            return node;
	    }

}
