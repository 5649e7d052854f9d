package com.amazon.clouddrive.model.deserializer;

import c.b.a.i;
import c.b.a.j;
import c.b.a.n;

import com.amazon.clouddrive.model.ListNodePropertiesResponse;

/**
 * This class deserializes {@link ListNodePropertiesResponse} objects.
 */
public class ListNodePropertiesResponseDeserializer implements JsonDeserializer<ListNodePropertiesResponse>
{
    /**
     * A single shared instance is used. Its field handler keeps no state of its own between calls.
     */
    public static final JsonDeserializer<ListNodePropertiesResponse> INSTANCE = new ListNodePropertiesResponseDeserializer();
    private final ListNodePropertiesResponseDeserializer$ListNodePropertiesResponseFieldDeserializer mFieldHandler;

    private ListNodePropertiesResponseDeserializer()
    {
        mFieldHandler = new ListNodePropertiesResponseDeserializer$ListNodePropertiesResponseFieldDeserializer();
    }

    /**
     * Returns null for a JSON null and a fresh response for an object. Any other starting token
     * throws i.
     */
    @Override
    public ListNodePropertiesResponse deserialize(final j parser) throws i
    {
        ListNodePropertiesResponse response = null;
        final n token;
        token = parser.d();
        if (token == n.VALUE_NULL)
        {
            response = null;
        }
        else if (token == n.START_OBJECT)
        {
            response = new ListNodePropertiesResponse();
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
                // The handler must return false without reading the value when it does not
                // recognise the name, so that b() can take the value instead.
                if (!mFieldHandler.handleField(parser, currentName, response))
                {
                    parser.b(); // If we aren't handling a field, just ignore it.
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
