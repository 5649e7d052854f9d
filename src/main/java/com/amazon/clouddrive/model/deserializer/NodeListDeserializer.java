package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.amazon.clouddrive.model.Node;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class deserializes List<Node> since it is not a primitive
 * type.
 */
public class NodeListDeserializer implements JsonDeserializer<List<Node>>
{
    public static final JsonDeserializer<List<Node>> INSTANCE = new NodeListDeserializer();

    private NodeListDeserializer()
    {
    }

    /**
     * A JSON null yields null and an empty array yields an empty list. Any other starting token
     * throws JsonParseException.
     */
    @Override
    public List<Node> deserialize(final JsonParser parser) throws IOException
    {
        List<Node> list = null;
        JsonToken token;
        token = parser.getCurrentToken();
        if(token == JsonToken.VALUE_NULL)
        {
            list = null;
        }
        else if (token == JsonToken.START_ARRAY)
        {
            list = new ArrayList<Node>();
            while (parser.nextToken() != JsonToken.END_ARRAY)
            {
                // The loop stops only on END_ARRAY. If isClosed() is true first, the input is treated as
                // truncated.
                if(parser.isClosed())
                {
                    throw new JsonParseException("Unexpected end of input", parser.getTokenLocation());
                }
                // Each element is read with the shared node deserializer and kept in array order.
                list.add(NodeDeserializer.INSTANCE.deserialize(parser));
            }
        }
        else
        {
            throw new JsonParseException("Expected start of array, got " + token, parser.getTokenLocation());
        }
        return list;
    }
}
