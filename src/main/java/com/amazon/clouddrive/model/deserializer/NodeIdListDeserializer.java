package com.amazon.clouddrive.model.deserializer;

import c.b.a.i;
import c.b.a.j;
import c.b.a.n;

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
     * throws i.
     */
    @Override
    public List<String> deserialize(final j parser) throws i
    {
        List<String> list = null;
        n token;
        token = parser.d();
        if(token == n.VALUE_NULL)
        {
            list = null;
        }
        else if(token == n.START_ARRAY)
        {
            list = new ArrayList<String>();
            while (parser.a() != n.END_ARRAY)
            {
                // The loop stops only on END_ARRAY. If c() is true first, the input is treated as
                // truncated.
                if(parser.c())
                {
                    throw new i("Unexpected end of input", parser.f());
                }
                // Each element is read as a string, in array order.
                list.add(SimpleDeserializers.deserializeString(parser));
            }
        }
        else
        {
            throw new i("Expected start of array, got " + token, parser.f());
        }
        return list;
    }
}
