// Stand-in for the Amazon Cloud Drive SDK's reader of video properties (not available here): the
// back end never reads them, so the value is skipped and null is returned.
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParser;

import com.amazon.clouddrive.model.VideoProperties;

import java.io.IOException;

public class VideoPropertiesDeserializer implements JsonDeserializer<VideoProperties> {

    public static final JsonDeserializer<VideoProperties> INSTANCE = new VideoPropertiesDeserializer();

    private VideoPropertiesDeserializer() {
    }

    @Override
    public VideoProperties deserialize(JsonParser parser) throws IOException {
        parser.skipChildren();
        return null;
    }
}
