/*
 * Sets one named JSON field on a target, reporting whether the name matched.
 */
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParser;

import java.io.IOException;

public interface JsonFieldDeserializer<T> {

  public <U extends T> boolean handleField(JsonParser jp, String fieldName, U ret) throws IOException;

}
