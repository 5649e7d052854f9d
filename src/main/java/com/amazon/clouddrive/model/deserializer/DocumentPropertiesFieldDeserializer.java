/*
 * Fills a DocumentProperties from one field: title and documentVersion as strings, and authors as
 * a list of strings. It returns false for any other name so the caller skips the value.
 */
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParser;

import com.amazon.clouddrive.model.DocumentProperties;

import java.io.IOException;

/**
 * Deserializes the fields of {@link DocumentProperties} objects.
 */
class DocumentPropertiesFieldDeserializer implements JsonFieldDeserializer<DocumentProperties> {

    @Override
    public <U extends DocumentProperties> boolean handleField(final JsonParser jp, final String fieldName, final U target) throws IOException {
        boolean result = true;

        if ("title".equals(fieldName)) {
            target.setTitle(SimpleDeserializers.deserializeString(jp));
        } else if ("authors".equals(fieldName)) {
            // authors is a JSON array, so it goes through AuthorListDeserializer, which gives null
            // for a JSON null and a possibly empty list otherwise.
            target.setAuthors(AuthorListDeserializer.INSTANCE.deserialize(jp));
        } else if ("documentVersion".equals(fieldName)) {
            target.setDocumentVersion(SimpleDeserializers.deserializeString(jp));
        } else {
            result = false;
        }

        return result;
    }
}
