/*
 * Sets one IEditableNode field from its JSON name. name, description, id, kind and status are read
 * as strings. parents, properties and labels go through list or map deserializers, and
 * contentProperties through its object deserializer. It returns false for unknown names so the
 * caller skips them.
 */
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParser;

import com.amazon.clouddrive.model.IEditableNode;

import java.io.IOException;

/**
 * Deserializes the fields of {@link IEditableNode} objects.
 */
class EditableNodeFieldDeserializer implements JsonFieldDeserializer<IEditableNode> {

    @Override
    public <U extends IEditableNode> boolean handleField(JsonParser jp, String fieldName, U target) throws IOException {
        boolean result = true;

        // Matching is exact and case-sensitive, and the parser must already be on the field's
        // value.
        if ("name".equals(fieldName)) {
            target.setName(SimpleDeserializers.deserializeString(jp));
        } else if ("description".equals(fieldName)) {
            target.setDescription(SimpleDeserializers.deserializeString(jp));
        } else if ("parents".equals(fieldName)) {
            // parents is read as a list of node ids, with JSON null giving null rather than an
            // empty list only if NodeIdListDeserializer does so.
            target.setParents(NodeIdListDeserializer.INSTANCE.deserialize(jp));
        } else if ("id".equals(fieldName)) {
            target.setId(SimpleDeserializers.deserializeString(jp));
        } else if ("contentProperties".equals(fieldName)) {
            // This recurses into ContentPropertiesDeserializer, which consumes the whole nested
            // object up to its END_OBJECT.
            target.setContentProperties(ContentPropertiesDeserializer.INSTANCE.deserialize(jp));
        } else if ("properties".equals(fieldName)) {
            target.setProperties(PropertiesDeserializer.INSTANCE.deserialize(jp));
        } else if ("kind".equals(fieldName)) {
            target.setKind(SimpleDeserializers.deserializeString(jp));
        } else if ("labels".equals(fieldName)) {
            target.setLabels(LabelListDeserializer.INSTANCE.deserialize(jp));
        } else if ("status".equals(fieldName)) {
            target.setStatus(SimpleDeserializers.deserializeString(jp));
        } else {
            // A false result makes the caller skip the value with skipChildren, so unknown nested
            // objects are passed over whole.
            result = false;
        }

        return result;
    }
}
