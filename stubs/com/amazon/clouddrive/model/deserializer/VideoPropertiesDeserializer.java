// Stand-in for the Amazon Cloud Drive SDK's reader of video properties (not available here): the
// back end never reads them, so the value is skipped and null is returned.
package com.amazon.clouddrive.model.deserializer;

import c.b.a.i;
import c.b.a.j;

import com.amazon.clouddrive.model.VideoProperties;

public class VideoPropertiesDeserializer implements JsonDeserializer<VideoProperties> {

    public static final JsonDeserializer<VideoProperties> INSTANCE = new VideoPropertiesDeserializer();

    private VideoPropertiesDeserializer() {
    }

    @Override
    public VideoProperties deserialize(j parser) throws i {
        parser.b();
        return null;
    }
}
