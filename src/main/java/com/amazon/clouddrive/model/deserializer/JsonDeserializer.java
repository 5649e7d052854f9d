/*
 * Contract for reading the parser's current JSON value into a T.
 */
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParser;

import java.io.IOException;

public interface JsonDeserializer<T> {

  public T deserialize(JsonParser jp) throws IOException;

}
