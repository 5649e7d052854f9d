/*
 * Parses a JSON object into a GetNodePropertyResponse, starting with the parser on the object's
 * opening token and returning after the matching END_OBJECT. Each field name is read, the parser
 * is advanced onto its value, and GetNodePropertyResponseFieldDeserializer is asked to set it.
 */
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.amazon.clouddrive.model.GetNodePropertyResponse;

import java.io.IOException;

public class GetNodePropertyResponseDeserializer implements JsonDeserializer<GetNodePropertyResponse> {

  private GetNodePropertyResponseDeserializer() {
  }

  public static final JsonDeserializer<GetNodePropertyResponse> INSTANCE = new GetNodePropertyResponseDeserializer();

  private final GetNodePropertyResponseFieldDeserializer mFieldHandler = new GetNodePropertyResponseFieldDeserializer();

  @Override
  public GetNodePropertyResponse deserialize(JsonParser jp) throws IOException {
    JsonToken token = jp.getCurrentToken();
    if (token == JsonToken.VALUE_NULL) {
      // A literal null yields null; any other non-object token is rejected.
      return null;
    } else if (token != JsonToken.START_OBJECT) {
      throw new JsonParseException("Expected start of object, got " + token, jp.getTokenLocation());
    }

    GetNodePropertyResponse ret = new GetNodePropertyResponse();
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      // Inside the object, after a value has been consumed, the next token must be a field name or
      // the closing brace; for example {"key":"a"} gives FIELD_NAME, then the string, then
      // END_OBJECT.
      if (jp.getCurrentToken() != JsonToken.FIELD_NAME) {
        throw new JsonParseException("Expected field name, got " + jp.getCurrentToken(), jp.getTokenLocation());
      }

      String fieldName = jp.getCurrentName();

      if (jp.nextToken() == null) {
        throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
      }

      // Fields other than key and value are passed to jp.skipChildren() and do not fail the parse.
      if (!mFieldHandler.handleField(jp, fieldName, ret)) {
        jp.skipChildren();
      }
    } // end while

    return ret;
  }

}
