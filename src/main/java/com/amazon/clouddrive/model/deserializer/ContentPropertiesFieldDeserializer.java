/*
 * Dispatches one ContentProperties field by name to its setter. contentType, extension, md5 and
 * contentDate are read as strings, size and version as longs, and document, video and image
 * through their own object deserializers. It returns true for a recognised name and false
 * otherwise, so the caller skips the value.
 */
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParser;

import com.amazon.clouddrive.model.ContentProperties;

import java.io.IOException;

/**
 * Deserializes the fields of {@link ContentProperties} objects.
 */
class ContentPropertiesFieldDeserializer implements JsonFieldDeserializer<ContentProperties> {

    @Override
    public <U extends ContentProperties> boolean handleField(final JsonParser jp, final String fieldName, final U target) throws IOException {
        boolean result = true;

        // The parser must already be on the field's value, and each branch consumes exactly that
        // value.
        if ("contentType".equals(fieldName)) {
            target.setContentType(SimpleDeserializers.deserializeString(jp));
        } else if ("extension".equals(fieldName)) {
            target.setExtension(SimpleDeserializers.deserializeString(jp));
        } else if ("md5".equals(fieldName)) {
            target.setMd5(SimpleDeserializers.deserializeString(jp));
        } else if ("document".equals(fieldName)) {
            // Nested objects go to a dedicated deserializer, which returns null for a JSON null
            // and leaves the parser on the nested END_OBJECT.
            target.setDocument(DocumentPropertiesDeserializer.INSTANCE.deserialize(jp));
        } else if ("video".equals(fieldName)) {
            target.setVideo(VideoPropertiesDeserializer.INSTANCE.deserialize(jp));
        } else if ("contentDate".equals(fieldName)) {
            // contentDate is stored as the raw string; no date parsing happens here.
            target.setContentDate(SimpleDeserializers.deserializeString(jp));
        } else if ("size".equals(fieldName)) {
            target.setSize(SimpleDeserializers.deserializeLong(jp));
        } else if ("version".equals(fieldName)) {
            target.setVersion(SimpleDeserializers.deserializeLong(jp));
        } else if ("image".equals(fieldName)) {
            target.setImage(ImagePropertiesDeserializer.INSTANCE.deserialize(jp));
        } else {
            result = false;
        }

        return result;
    }
}
