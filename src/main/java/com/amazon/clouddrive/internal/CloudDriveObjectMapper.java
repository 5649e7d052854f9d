package com.amazon.clouddrive.internal;

import org.codehaus.jackson.JsonEncoding;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;

import com.amazon.clouddrive.exceptions.CloudDriveException;
import com.amazon.clouddrive.model.deserializer.JsonDeserializer;
import com.amazon.clouddrive.model.serializer.JsonSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Maps model objects to and from JSON using a streaming parser and generator,
 * delegating the per-object work to the model's serializer/deserializer.
 */
class CloudDriveObjectMapper {
    /**
     * Converts an Object to its JSON serialized form.
     * 
     * @param output
     *            where to place JSON-encoded object
     * @param model
     *            source data to write from
     * @param serializer
     *            serializing logic for the object
     * @throws CloudDriveException
     *             on IO error
     */
    static <T> void writeStream(final OutputStream output, final T model, final JsonSerializer<T> serializer)
            throws CloudDriveException {
        JsonGenerator g = null;
        try {
            g = new JsonFactory().createJsonGenerator(output, JsonEncoding.UTF8);
            serializer.serialize(model, g);
            // The buffered data is written out here, so a failing output stream is reported.
            g.flush();
        } catch (IOException e) {
            // Only IOException is wrapped; runtime exceptions from the serializer propagate
            // unchanged.
            throw new CloudDriveException("Failed to serialize provided request.", e);
        } finally {
            // The creation call may have thrown before assignment, leaving g null, so close only
            // what was actually created.
            if (g != null) {
                try {
                    // Close failures are swallowed so they never replace the exception already
                    // being thrown; a completed write was already flushed above.
                    g.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
    }

    /**
     * Reads a model object from its JSON-encoded form.
     * 
     * @param data
     *            JSON-encoded data representing model
     * @param deserializer
     *            the deserializer for the model
     * @return the deserialized model object
     * @throws CloudDriveException
     *             on IO error
     */
    static <T> T readStream(final InputStream data, final JsonDeserializer<T> deserializer) throws CloudDriveException {
        JsonParser p = null;
        try {
            p = new JsonFactory().createJsonParser(data);
            // Advance to the first token before handing the parser over
            p.nextToken();
            // The returned object is computed before the finally block closes p, so the
            // deserializer must read everything it needs during this call.
            return deserializer.deserialize(p);
        } catch (IOException e) {
            // As with writing, runtime exceptions from the deserializer are not wrapped.
            throw new CloudDriveException("Failed to deserialize result from service", e);
        } finally {
            if (p != null) {
                try {
                    // A close failure is ignored so it cannot discard an already deserialized
                    // result.
                    p.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
    }
}
