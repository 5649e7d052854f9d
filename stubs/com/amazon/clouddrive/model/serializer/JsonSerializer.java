// Stand-in for the Amazon Cloud Drive SDK's serializer interface (not available here).
package com.amazon.clouddrive.model.serializer;

import org.codehaus.jackson.JsonGenerator;

import java.io.IOException;

public interface JsonSerializer<T> {

    void serialize(T value, JsonGenerator generator) throws IOException;
}
