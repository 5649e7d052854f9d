package com.amazon.clouddrive.model.deserializer;

import c.b.a.i;
import c.b.a.j;
import c.b.a.n;

import com.amazon.clouddrive.model.MembershipInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * This class deserializes List<MembershipInfo> since it is not a primitive type.
 */
public class MembershipInfoListDeserializer implements JsonDeserializer<List<MembershipInfo>>
{
    public static final JsonDeserializer<List<MembershipInfo>> INSTANCE = new MembershipInfoListDeserializer();

    private MembershipInfoListDeserializer()
    {
    }

    /**
     * A JSON null yields null and an empty array yields an empty list. Any other starting token
     * throws i.
     */
    @Override
    public List<MembershipInfo> deserialize(final j parser) throws i
    {
        List<MembershipInfo> list = null;
        n token;
        token = parser.d();
        if(token == n.VALUE_NULL)
        {
            list = null;
        }
        else if(token == n.START_ARRAY)
        {
            list = new ArrayList<MembershipInfo>();
            // The loop stops only on END_ARRAY. If c() is true first, the input is treated as
            // truncated.
            while (parser.a() != n.END_ARRAY)
            {
                if(parser.c())
                {
                    throw new i("Unexpected end of input", parser.f());
                }
                // Each element is read as an object or null by the shared MembershipInfo
                // deserializer, so a null element is added as null.
                list.add(MembershipInfoDeserializer.INSTANCE.deserialize(parser));
            }
        }
        else
        {
            throw new i("Expected start of array, got " + token, parser.f());
        }
        return list;
    }
}
