package com.amazon.clouddrive.model.deserializer;

import c.b.a.i;
import c.b.a.j;
import c.b.a.n;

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
     * list, so callers must tell the two apart. Any other starting token throws i.
     */
    @Override
    public List<T> deserialize(final j parser) throws i
    {
        List<T> list = null;
        n token;
        token = parser.d();
        if (token == n.VALUE_NULL)
        {
            list = null;
        }
        else if (token == n.START_ARRAY)
        {
            list = new ArrayList<T>();
            // The loop ends only when a() returns END_ARRAY. If c() is true before that, the input
            // is treated as truncated rather than as a short list.
            while (parser.a() != n.END_ARRAY)
            {
                if(parser.c())
                {
                    throw new i("Unexpected end of input", parser.f());
                }
                // Elements are appended in array order, and each one is read entirely by the
                // wrapped deserializer.
                list.add(mDeserializer.deserialize(parser));
            }
        }
        else
        {
            throw new i("Expected start of array, got " + token, parser.f());
        }
        return list;
    }
}
