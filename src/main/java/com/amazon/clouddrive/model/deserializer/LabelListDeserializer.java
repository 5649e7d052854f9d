/*
 * Reads a JSON array of labels into a list of strings, starting with the parser on the array's
 * opening token and converting each element with SimpleDeserializers.deserializeString.
 */
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LabelListDeserializer implements JsonDeserializer<List<String>> {

  private LabelListDeserializer() {
  }

  public static final JsonDeserializer<List<String>> INSTANCE = new LabelListDeserializer();

  @Override
  public List<String> deserialize(JsonParser jp) throws IOException {
    JsonToken token = jp.getCurrentToken();
    if (token == JsonToken.VALUE_NULL) {
      // A null array yields null, while [] yields an empty list.
      return null;
    } else if (token != JsonToken.START_ARRAY) {
      throw new JsonParseException("Expected start of array, got " + token, jp.getTokenLocation());
    }

    // ArrayList keeps elements in input order, so ["a","b"] becomes a list of a then b.
    List<String> ret = new ArrayList<String>();
    while (jp.nextToken() != JsonToken.END_ARRAY) {
      // A true result from jp.isClosed() inside the array is treated as the input ending early.
      if (jp.isClosed()) {
        throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
      }

      ret.add(SimpleDeserializers.deserializeString(jp));
    }

    return ret;
  }

}
