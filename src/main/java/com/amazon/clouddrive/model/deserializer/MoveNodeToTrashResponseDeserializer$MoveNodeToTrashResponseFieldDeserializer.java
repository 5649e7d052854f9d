/*
 * Adds a "location" string to the node fields read into a MoveNodeToTrashResponse, with the parser
 * already on the field's value.
 */
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParser;

import com.amazon.clouddrive.model.IEditableNode;
import com.amazon.clouddrive.model.MoveNodeToTrashResponse;

import java.io.IOException;

public class MoveNodeToTrashResponseDeserializer$MoveNodeToTrashResponseFieldDeserializer extends NodeDeserializer$NodeFieldDeserializer
	    {
	        @Override
	        public <U extends IEditableNode> boolean handleField(final JsonParser parser, final String currentName,
	                final U node) throws IOException
	        {
	            // Parent node fields are tried first, so "location" is checked only for names the
	            // parent rejects.
	            boolean handled  = super.handleField(parser, currentName, node);
	            if(!handled)
	            {
		            // Any other node type gets null here and keeps the parent's false, leaving the
		            // value for the caller to skip.
		            final MoveNodeToTrashResponse moveNodeToTrashResponse = node instanceof MoveNodeToTrashResponse ? (MoveNodeToTrashResponse) node : null;
	            	if (moveNodeToTrashResponse != null)
	            	{
		                if("location".equals(currentName))
		                {
		                    moveNodeToTrashResponse.setLocation(SimpleDeserializers.deserializeString(parser));
		                	handled = true;
		                }
		            }
	            }
	            return handled;
	        }
	    }
