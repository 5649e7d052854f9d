package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParser;

import com.amazon.clouddrive.model.ListNodesResponse;
import com.amazon.clouddrive.model.PaginatedCloudDriveResponse;

import java.io.IOException;

/**
 * A field handler class that will set the data object if the JSON object
 * deserializing contains it as a publicly visible property. This class should
 * always be used inside of an object class that extends
 * {@link PaginatedCloudDriveResponse}.
 */
class ListNodeResponseDeserializer$ListNodeResponseFieldDeserializer extends PaginatedCloudDriveResponseFieldDeserializer
{
    /**
     * The base handler runs first, so "nextToken" and "count" never reach this code. Only "data"
     * is added here.
     */
    @Override
    public <U extends PaginatedCloudDriveResponse> boolean handleField(final JsonParser parser, final String currentName,
            final U response) throws IOException
    {
        boolean handled = super.handleField(parser, currentName, response);
        if (!handled)
        {
            handled = true;
            // The instanceof check means "data" is only claimed for a ListNodesResponse. For other
            // paginated types it returns false and the value is left unread.
            if ( response instanceof ListNodesResponse && "data".equals(currentName))
            {
                ((ListNodesResponse) response).setData(NodeListDeserializer.INSTANCE.deserialize(parser));
            }
            else
            {
                handled = false;
            }
        }
        return handled;
    }
}
