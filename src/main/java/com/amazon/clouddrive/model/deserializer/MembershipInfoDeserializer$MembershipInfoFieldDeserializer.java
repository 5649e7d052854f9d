/*
 * Copies the memberId, status, version and groupId values of a JSON object onto a MembershipInfo,
 * reading each from the parser's current token. MembershipInfoDeserializer calls it once per field
 * after moving onto the value, and skips that value itself when this returns false.
 */
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParser;

import com.amazon.clouddrive.model.MembershipInfo;

/**
 * A field handler class that will set the appropriate field on a {@link MembershipInfo} object.
 */
class MembershipInfoDeserializer$MembershipInfoFieldDeserializer implements JsonFieldDeserializer<MembershipInfo>
{
    @Override
    public <U extends MembershipInfo> boolean handleField(final JsonParser parser, final String currentName,
            final U response)
    {
        boolean handled = true;
        if("memberId".equals(currentName))
        {
            response.setMemberId(SimpleDeserializers.deserializeString(parser));
        }
        else if ("status".equals(currentName))
        {
            response.setStatus(SimpleDeserializers.deserializeString(parser));
        }
        else if ("version".equals(currentName))
        {
            // Version is read as a primitive int, while the other three fields are read as
            // strings.
            response.setVersion(SimpleDeserializers.deserializePrimitiveInt(parser));
        }
        else if ("groupId".equals(currentName))
        {
            response.setGroupId(SimpleDeserializers.deserializeString(parser));
        }
        else
        {
            handled = false;
        }
        return handled;
    }
}
