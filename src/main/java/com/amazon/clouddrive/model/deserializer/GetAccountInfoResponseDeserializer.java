package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.amazon.clouddrive.model.GetAccountInfoResponse;

import java.io.IOException;

public class GetAccountInfoResponseDeserializer implements JsonDeserializer<GetAccountInfoResponse> {

  private GetAccountInfoResponseDeserializer() {
  }

  public static final JsonDeserializer<GetAccountInfoResponse> INSTANCE = new GetAccountInfoResponseDeserializer();

  private final GetAccountInfoResponseFieldDeserializer mFieldHandler = new GetAccountInfoResponseFieldDeserializer();

  @Override
  public GetAccountInfoResponse deserialize(JsonParser jp) throws IOException {
    JsonToken token = jp.getCurrentToken();
    if (token == JsonToken.VALUE_NULL) {
      return null;
    } else if (token != JsonToken.START_OBJECT) {
      throw new JsonParseException("Expected start of object, got " + token, jp.getTokenLocation());
    }

    GetAccountInfoResponse ret = new GetAccountInfoResponse();
    // The loop ends only when jp.nextToken() yields END_OBJECT, so an empty object gives a response with
    // no fields set.
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      if (jp.getCurrentToken() != JsonToken.FIELD_NAME) {
        throw new JsonParseException("Expected field name, got " + jp.getCurrentToken(), jp.getTokenLocation());
      }

      String fieldName = jp.getCurrentName();

      // A null here means the input ended right after a field name, before its value.
      if (jp.nextToken() == null) {
        throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
      }

      // Names the field handler does not know go to jp.skipChildren() instead of failing, so extra fields in
      // the response are tolerated.
      if (!mFieldHandler.handleField(jp, fieldName, ret)) {
        jp.skipChildren();
      }
    } // end while

    return ret;
  }

}
