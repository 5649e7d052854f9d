package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParser;

import com.amazon.clouddrive.model.PaginatedCloudDriveResponse;

import java.io.IOException;

/**
 * A field handler class that will set the next token and count if the JSON
 * object deserializing contains it as a publicly visible property. This class should
 * be used inside of an object class that extends {@link PaginatedCloudDriveResponse}.
 */
public class PaginatedCloudDriveResponseFieldDeserializer implements JsonFieldDeserializer<PaginatedCloudDriveResponse>
{
    /**
     * This is the base for the list response handlers. Subclasses call it first and handle only
     * the names it rejects.
     */
    @Override
    public <U extends PaginatedCloudDriveResponse> boolean handleField(final JsonParser parser, final String currentName,
            final U response) throws IOException
    {
        boolean handled = true;
        if("nextToken".equals(currentName))
        {
            response.setNextToken(SimpleDeserializers.deserializeString(parser));
        }
        else if ("count".equals(currentName))
        {
            // The count is read as an Integer and stored as an int through intValue().
            response.setCount(SimpleDeserializers.deserializeInteger(parser).intValue());
        }
        else
        {
            handled = false;
        }
        return handled;
    }
}
