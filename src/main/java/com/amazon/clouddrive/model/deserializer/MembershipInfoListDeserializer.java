package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.amazon.clouddrive.model.MembershipInfo;

import java.io.IOException;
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
     * throws JsonParseException.
     */
    @Override
    public List<MembershipInfo> deserialize(final JsonParser parser) throws IOException
    {
        List<MembershipInfo> list = null;
        JsonToken token;
        token = parser.getCurrentToken();
        if(token == JsonToken.VALUE_NULL)
        {
            list = null;
        }
        else if(token == JsonToken.START_ARRAY)
        {
            list = new ArrayList<MembershipInfo>();
            // The loop stops only on END_ARRAY. If isClosed() is true first, the input is treated as
            // truncated.
            while (parser.nextToken() != JsonToken.END_ARRAY)
            {
                if(parser.isClosed())
                {
                    throw new JsonParseException("Unexpected end of input", parser.getTokenLocation());
                }
                // Each element is read as an object or null by the shared MembershipInfo
                // deserializer, so a null element is added as null.
                list.add(MembershipInfoDeserializer.INSTANCE.deserialize(parser));
            }
        }
        else
        {
            throw new JsonParseException("Expected start of array, got " + token, parser.getTokenLocation());
        }
        return list;
    }
}
