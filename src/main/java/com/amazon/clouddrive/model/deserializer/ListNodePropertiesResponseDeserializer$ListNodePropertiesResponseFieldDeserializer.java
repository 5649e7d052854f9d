package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParser;

import com.amazon.clouddrive.model.ListNodePropertiesResponse;

import java.io.IOException;

/**
 * A field handler class that will set the data and count of a
 * {@link ListNodePropertiesResponse} if the JSON object contains them.
 */
class ListNodePropertiesResponseDeserializer$ListNodePropertiesResponseFieldDeserializer implements JsonFieldDeserializer<ListNodePropertiesResponse>
{
    /**
     * Returns true only for "data" and "count", after reading that field's value. Any other name
     * is left unread for the caller.
     */
    @Override
    public <U extends ListNodePropertiesResponse> boolean handleField(final JsonParser parser, final String currentName,
            final U response) throws IOException
    {
        boolean handled = true;
        if("data".equals(currentName))
        {
            response.setData(PropertyMapDeserializer.INSTANCE.deserialize(parser));
        }
        else if("count".equals(currentName))
        {
            // Here "count" is read as a primitive long, unlike the int count of paginated
            // responses.
            response.setCount(SimpleDeserializers.deserializePrimitiveLong(parser));
        }
        else
        {
            handled = false;
        }
        return handled;
    }
}
