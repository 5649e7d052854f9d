package com.amazon.clouddrive.model.deserializer;

import c.b.a.i;
import c.b.a.j;
import c.b.a.n;

import com.amazon.clouddrive.model.MembershipInfo;

/**
 * This class deserializes {@link MembershipInfo} objects.
 */
public class MembershipInfoDeserializer implements JsonDeserializer<MembershipInfo>
{
    /**
     * A single shared instance is used, and MembershipInfoListDeserializer also relies on it for
     * every element.
     */
    public static final JsonDeserializer<MembershipInfo> INSTANCE = new MembershipInfoDeserializer();
    private final MembershipInfoDeserializer$MembershipInfoFieldDeserializer mFieldHandler;

    private MembershipInfoDeserializer()
    {
        mFieldHandler = new MembershipInfoDeserializer$MembershipInfoFieldDeserializer();
    }

    /**
     * Returns null for a JSON null and a fresh MembershipInfo for an object. Any other starting
     * token throws i.
     */
    @Override
    public MembershipInfo deserialize(final j parser) throws i
    {
        MembershipInfo response = null;
        final n token;
        token = parser.d();
        if (token == n.VALUE_NULL)
        {
            response = null;
        }
        else if (token == n.START_OBJECT)
        {
            response = new MembershipInfo();
            while (parser.a() != n.END_OBJECT)
            {
                // Every member of the object must begin with a field name. Anything else aborts
                // the whole parse.
                if (parser.d() != n.FIELD_NAME)
                {
                    throw new i("Expected field name, got " + parser.d(), parser.f());
                }
                final String currentName = parser.e();
                // A null from a() after the field name means the input ended before the field's
                // value.
                if(parser.a() == null)
                {
                    throw new i("Unexpected end of input", parser.f());
                }
                // Only "memberId", "status", "version" and "groupId" are read by the handler. All
                // other names fall through to b().
                if (!mFieldHandler.handleField(parser, currentName, response))
                {
                    parser.b(); // If we aren't handling a field, so just ignore
                                    // it
                }
            }
        }
        else
        {
            throw new i("Expected start of object, got " + token, parser.f());
        }
        return response;
    }
}
