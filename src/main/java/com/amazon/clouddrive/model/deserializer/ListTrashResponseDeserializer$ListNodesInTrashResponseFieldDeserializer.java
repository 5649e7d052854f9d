package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParser;

import com.amazon.clouddrive.model.ListNodesInTrashResponse;
import com.amazon.clouddrive.model.PaginatedCloudDriveResponse;

import java.io.IOException;

/**
	 * A field handler class that will set the data object if the JSON object
	 * deserializing contains it as a publicly visible property. This class should
	 * always be used inside of an object class that extends
	 * {@link PaginatedCloudDriveResponse}.
	 */
	 class ListTrashResponseDeserializer$ListNodesInTrashResponseFieldDeserializer extends PaginatedCloudDriveResponseFieldDeserializer
	    {
	        /**
	         * The base handler runs first and takes "nextToken" and "count". Only "data" is
	         * handled here, as a list of nodes.
	         */
	        @Override
	        public <U extends PaginatedCloudDriveResponse> boolean handleField(final JsonParser parser, final String currentName,
	                final U response) throws IOException
	        {
	            boolean handled = super.handleField(parser, currentName, response);
	            if (!handled)
	            {
	                handled = true;
	                // "data" is claimed only when the target really is a ListNodesInTrashResponse.
	                // Otherwise false is returned, so the caller can skip the value.
	                if ( response instanceof ListNodesInTrashResponse && "data".equals(currentName))
	                {
	                    ((ListNodesInTrashResponse) response).setData(NodeListDeserializer.INSTANCE.deserialize(parser));
	                }
	                else
	                {
	                    handled = false;
	                }
	            }
	            return handled;
	        }
	    }
