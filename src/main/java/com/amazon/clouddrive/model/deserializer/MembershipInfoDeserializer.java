package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.amazon.clouddrive.model.MembershipInfo;

import java.io.IOException;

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
     * token throws JsonParseException.
     */
    @Override
    public MembershipInfo deserialize(final JsonParser parser) throws IOException
    {
        MembershipInfo response = null;
        final JsonToken token;
        token = parser.getCurrentToken();
        if (token == JsonToken.VALUE_NULL)
        {
            response = null;
        }
        else if (token == JsonToken.START_OBJECT)
        {
            response = new MembershipInfo();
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
                // Only "memberId", "status", "version" and "groupId" are read by the handler. All
                // other names fall through to skipChildren().
                if (!mFieldHandler.handleField(parser, currentName, response))
                {
                    parser.skipChildren(); // If we aren't handling a field, so just ignore
                                    // it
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
