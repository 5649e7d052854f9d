// Stand-in for the Amazon Cloud Drive SDK's reader of image properties (not available here): the
// back end never reads them, so the value is skipped and null is returned.
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParser;

import com.amazon.clouddrive.model.ImageProperties;

import java.io.IOException;

public class ImagePropertiesDeserializer implements JsonDeserializer<ImageProperties> {

    public static final JsonDeserializer<ImageProperties> INSTANCE = new ImagePropertiesDeserializer();

    private ImagePropertiesDeserializer() {
    }

    @Override
    public ImageProperties deserialize(JsonParser parser) throws IOException {
        parser.skipChildren();
        return null;
    }
}
