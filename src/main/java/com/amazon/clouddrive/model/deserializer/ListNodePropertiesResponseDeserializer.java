package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.amazon.clouddrive.model.ListNodePropertiesResponse;

import java.io.IOException;

/**
 * This class deserializes {@link ListNodePropertiesResponse} objects.
 */
public class ListNodePropertiesResponseDeserializer implements JsonDeserializer<ListNodePropertiesResponse>
{
    /**
     * A single shared instance is used. Its field handler keeps no state of its own between calls.
     */
    public static final JsonDeserializer<ListNodePropertiesResponse> INSTANCE = new ListNodePropertiesResponseDeserializer();
    private final ListNodePropertiesResponseDeserializer$ListNodePropertiesResponseFieldDeserializer mFieldHandler;

    private ListNodePropertiesResponseDeserializer()
    {
        mFieldHandler = new ListNodePropertiesResponseDeserializer$ListNodePropertiesResponseFieldDeserializer();
    }

    /**
     * Returns null for a JSON null and a fresh response for an object. Any other starting token
     * throws JsonParseException.
     */
    @Override
    public ListNodePropertiesResponse deserialize(final JsonParser parser) throws IOException
    {
        ListNodePropertiesResponse response = null;
        final JsonToken token;
        token = parser.getCurrentToken();
        if (token == JsonToken.VALUE_NULL)
        {
            response = null;
        }
        else if (token == JsonToken.START_OBJECT)
        {
            response = new ListNodePropertiesResponse();
            while (parser.nextToken() != JsonToken.END_OBJECT)
            {
                // Every member of the object must begin with a field name. Anything else aborts
                // the whole parse.
                if (parser.getCurrentToken() != JsonToken.FIELD_NAME)
                {
                    throw new JsonParseException("Expected field name, got " + parser.getCurrentToken(), parser.getTokenLocation());
                }
                final String currentName = parser.getCurrentName();
                // A null from nextToken() after the field name means the input ended before the field's
                // value.
                if(parser.nextToken() == null)
                {
                    throw new JsonParseException("Unexpected end of input", parser.getTokenLocation());
                }
                // The handler must return false without reading the value when it does not
                // recognise the name, so that skipChildren() can take the value instead.
                if (!mFieldHandler.handleField(parser, currentName, response))
                {
                    parser.skipChildren(); // If we aren't handling a field, just ignore it.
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
