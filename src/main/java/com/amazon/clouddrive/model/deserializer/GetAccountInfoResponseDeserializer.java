package com.amazon.clouddrive.model.deserializer;

import c.b.a.i;
import c.b.a.j;
import c.b.a.n;

import com.amazon.clouddrive.model.GetAccountInfoResponse;

public class GetAccountInfoResponseDeserializer implements JsonDeserializer<GetAccountInfoResponse> {

  private GetAccountInfoResponseDeserializer() {
  }

  public static final JsonDeserializer<GetAccountInfoResponse> INSTANCE = new GetAccountInfoResponseDeserializer();

  private final GetAccountInfoResponseFieldDeserializer mFieldHandler = new GetAccountInfoResponseFieldDeserializer();

  @Override
  public GetAccountInfoResponse deserialize(j jp) throws i {
    n token = jp.d();
    if (token == n.VALUE_NULL) {
      return null;
    } else if (token != n.START_OBJECT) {
      throw new i("Expected start of object, got " + token, jp.f());
    }

    GetAccountInfoResponse ret = new GetAccountInfoResponse();
    // The loop ends only when jp.a() yields END_OBJECT, so an empty object gives a response with
    // no fields set.
    while (jp.a() != n.END_OBJECT) {
      if (jp.d() != n.FIELD_NAME) {
        throw new i("Expected field name, got " + jp.d(), jp.f());
      }

      String fieldName = jp.e();

      // A null here means the input ended right after a field name, before its value.
      if (jp.a() == null) {
        throw new i("Unexpected end of input", jp.f());
      }

      // Names the field handler does not know go to jp.b() instead of failing, so extra fields in
      // the response are tolerated.
      if (!mFieldHandler.handleField(jp, fieldName, ret)) {
        jp.b();
      }
    } // end while

    return ret;
  }

}
