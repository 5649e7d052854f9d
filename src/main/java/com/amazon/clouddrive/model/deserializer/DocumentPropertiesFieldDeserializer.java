package com.amazon.clouddrive.model.deserializer;

import c.b.a.i;
import c.b.a.j;

import com.amazon.clouddrive.model.DocumentProperties;

/**
 * Deserializes the fields of {@link DocumentProperties} objects.
 */
class DocumentPropertiesFieldDeserializer implements JsonFieldDeserializer<DocumentProperties> {

    @Override
    public <U extends DocumentProperties> boolean handleField(final j jp, final String fieldName, final U target) throws i {
        boolean result = true;

        if ("title".equals(fieldName)) {
            target.setTitle(SimpleDeserializers.deserializeString(jp));
        } else if ("authors".equals(fieldName)) {
            target.setAuthors(AuthorListDeserializer.INSTANCE.deserialize(jp));
        } else if ("documentVersion".equals(fieldName)) {
            target.setDocumentVersion(SimpleDeserializers.deserializeString(jp));
        } else {
            result = false;
        }

        return result;
    }
}
