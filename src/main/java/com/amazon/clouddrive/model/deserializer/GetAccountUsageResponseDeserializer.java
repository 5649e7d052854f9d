package com.amazon.clouddrive.model.deserializer;

import c.b.a.i;
import c.b.a.j;
import c.b.a.n;

import com.amazon.clouddrive.model.GetAccountUsageResponse;

public class GetAccountUsageResponseDeserializer implements JsonDeserializer<GetAccountUsageResponse> {

  private GetAccountUsageResponseDeserializer() {
  }

  public static final JsonDeserializer<GetAccountUsageResponse> INSTANCE = new GetAccountUsageResponseDeserializer();

  private final GetAccountUsageResponseFieldDeserializer mFieldHandler = new GetAccountUsageResponseFieldDeserializer();

  @Override
  public GetAccountUsageResponse deserialize(j jp) throws i {
    n token = jp.d();
    if (token == n.VALUE_NULL) {
      return null;
    } else if (token != n.START_OBJECT) {
      throw new i("Expected start of object, got " + token, jp.f());
    }

    GetAccountUsageResponse ret = new GetAccountUsageResponse();
    // An empty object gives a response whose category summaries stay unset.
    while (jp.a() != n.END_OBJECT) {
      if (jp.d() != n.FIELD_NAME) {
        throw new i("Expected field name, got " + jp.d(), jp.f());
      }

      String fieldName = jp.e();

      // A null here means the input ended between a field name and its value.
      if (jp.a() == null) {
        throw new i("Unexpected end of input", jp.f());
      }

      // Unknown field names are handed to jp.b() rather than treated as errors.
      if (!mFieldHandler.handleField(jp, fieldName, ret)) {
        jp.b();
      }
    } // end while

    return ret;
  }

}
