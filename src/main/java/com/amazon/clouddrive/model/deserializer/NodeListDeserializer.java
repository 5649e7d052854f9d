package com.amazon.clouddrive.model.deserializer;

import c.b.a.i;
import c.b.a.j;
import c.b.a.n;

import com.amazon.clouddrive.model.Node;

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
     * throws i.
     */
    @Override
    public List<Node> deserialize(final j parser) throws i
    {
        List<Node> list = null;
        n token;
        token = parser.d();
        if(token == n.VALUE_NULL)
        {
            list = null;
        }
        else if (token == n.START_ARRAY)
        {
            list = new ArrayList<Node>();
            while (parser.a() != n.END_ARRAY)
            {
                // The loop stops only on END_ARRAY. If c() is true first, the input is treated as
                // truncated.
                if(parser.c())
                {
                    throw new i("Unexpected end of input", parser.f());
                }
                // Each element is read with the shared node deserializer and kept in array order.
                list.add(NodeDeserializer.INSTANCE.deserialize(parser));
            }
        }
        else
        {
            throw new i("Expected start of array, got " + token, parser.f());
        }
        return list;
    }
}
