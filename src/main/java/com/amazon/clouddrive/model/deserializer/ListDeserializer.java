package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class deserializes List<T> types when T can be deserialized by some other deserializer.
 *
 * @param <T>
 *     The type to deserialize the List to.
 */
public class ListDeserializer<T> implements JsonDeserializer<List<T>>
{
    private final JsonDeserializer<T> mDeserializer;

    public ListDeserializer(final JsonDeserializer<T> deserializer)
    {
        mDeserializer = deserializer;
    }

    /**
     * A JSON null yields null rather than an empty list, while an empty array yields an empty
     * list, so callers must tell the two apart. Any other starting token throws JsonParseException.
     */
    @Override
    public List<T> deserialize(final JsonParser parser) throws IOException
    {
        List<T> list = null;
        JsonToken token;
        token = parser.getCurrentToken();
        if (token == JsonToken.VALUE_NULL)
        {
            list = null;
        }
        else if (token == JsonToken.START_ARRAY)
        {
            list = new ArrayList<T>();
            // The loop ends only when nextToken() returns END_ARRAY. If isClosed() is true before that, the input
            // is treated as truncated rather than as a short list.
            while (parser.nextToken() != JsonToken.END_ARRAY)
            {
                if(parser.isClosed())
                {
                    throw new JsonParseException("Unexpected end of input", parser.getTokenLocation());
                }
                // Elements are appended in array order, and each one is read entirely by the
                // wrapped deserializer.
                list.add(mDeserializer.deserialize(parser));
            }
        }
        else
        {
            throw new JsonParseException("Expected start of array, got " + token, parser.getTokenLocation());
        }
        return list;
    }
}
