/*
 * Reads one JSON object into a GetAccountUsageResponse, expecting the parser to sit on the
 * object's opening token already. It walks the field names, steps onto each value, and lets
 * GetAccountUsageResponseFieldDeserializer fill the response, skipping values it does not
 * recognize. A single INSTANCE is shared because the constructor is private.
 */
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.amazon.clouddrive.model.GetAccountUsageResponse;

import java.io.IOException;

public class GetAccountUsageResponseDeserializer implements JsonDeserializer<GetAccountUsageResponse> {

  private GetAccountUsageResponseDeserializer() {
  }

  public static final JsonDeserializer<GetAccountUsageResponse> INSTANCE = new GetAccountUsageResponseDeserializer();

  private final GetAccountUsageResponseFieldDeserializer mFieldHandler = new GetAccountUsageResponseFieldDeserializer();

  @Override
  public GetAccountUsageResponse deserialize(JsonParser jp) throws IOException {
    JsonToken token = jp.getCurrentToken();
    // JSON null gives a null response rather than an empty one.
    if (token == JsonToken.VALUE_NULL) {
      return null;
    } else if (token != JsonToken.START_OBJECT) {
      throw new JsonParseException("Expected start of object, got " + token, jp.getTokenLocation());
    }

    GetAccountUsageResponse ret = new GetAccountUsageResponse();
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      if (jp.getCurrentToken() != JsonToken.FIELD_NAME) {
        throw new JsonParseException("Expected field name, got " + jp.getCurrentToken(), jp.getTokenLocation());
      }

      String fieldName = jp.getCurrentName();

      // Moves onto the field's value so the field handler starts at that value's first token;
      // running out of input here fails the parse.
      if (jp.nextToken() == null) {
        throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
      }

      // Unknown field names are handed to jp.skipChildren() rather than treated as errors.
      if (!mFieldHandler.handleField(jp, fieldName, ret)) {
        jp.skipChildren();
      }
    } // end while

    return ret;
  }

}
