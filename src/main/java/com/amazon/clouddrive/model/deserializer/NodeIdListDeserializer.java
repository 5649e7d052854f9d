package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class deserializes List<String> since it is not a primitive type.
 */
public class NodeIdListDeserializer implements JsonDeserializer<List<String>>
{
    public static final JsonDeserializer<List<String>> INSTANCE = new NodeIdListDeserializer();

    private NodeIdListDeserializer()
    {
    }

    /**
     * A JSON null yields null and an empty array yields an empty list. Any other starting token
     * throws JsonParseException.
     */
    @Override
    public List<String> deserialize(final JsonParser parser) throws IOException
    {
        List<String> list = null;
        JsonToken token;
        token = parser.getCurrentToken();
        if(token == JsonToken.VALUE_NULL)
        {
            list = null;
        }
        else if(token == JsonToken.START_ARRAY)
        {
            list = new ArrayList<String>();
            while (parser.nextToken() != JsonToken.END_ARRAY)
            {
                // The loop stops only on END_ARRAY. If isClosed() is true first, the input is treated as
                // truncated.
                if(parser.isClosed())
                {
                    throw new JsonParseException("Unexpected end of input", parser.getTokenLocation());
                }
                // Each element is read as a string, in array order.
                list.add(SimpleDeserializers.deserializeString(parser));
            }
        }
        else
        {
            throw new JsonParseException("Expected start of array, got " + token, parser.getTokenLocation());
        }
        return list;
    }
}
