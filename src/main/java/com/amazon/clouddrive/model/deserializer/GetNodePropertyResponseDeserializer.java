package com.amazon.clouddrive.model.deserializer;

import c.b.a.i;
import c.b.a.j;
import c.b.a.n;

import com.amazon.clouddrive.model.GetNodePropertyResponse;

public class GetNodePropertyResponseDeserializer implements JsonDeserializer<GetNodePropertyResponse> {

  private GetNodePropertyResponseDeserializer() {
  }

  public static final JsonDeserializer<GetNodePropertyResponse> INSTANCE = new GetNodePropertyResponseDeserializer();

  private final GetNodePropertyResponseFieldDeserializer mFieldHandler = new GetNodePropertyResponseFieldDeserializer();

  @Override
  public GetNodePropertyResponse deserialize(j jp) throws i {
    n token = jp.d();
    if (token == n.VALUE_NULL) {
      return null;
    } else if (token != n.START_OBJECT) {
      throw new i("Expected start of object, got " + token, jp.f());
    }

    GetNodePropertyResponse ret = new GetNodePropertyResponse();
    // An empty object yields a response with neither key nor value set.
    while (jp.a() != n.END_OBJECT) {
      if (jp.d() != n.FIELD_NAME) {
        throw new i("Expected field name, got " + jp.d(), jp.f());
      }

      String fieldName = jp.e();

      // A null here means the input ended after a field name.
      if (jp.a() == null) {
        throw new i("Unexpected end of input", jp.f());
      }

      // Fields other than key and value are passed to jp.b() and do not fail the parse.
      if (!mFieldHandler.handleField(jp, fieldName, ret)) {
        jp.b();
      }
    } // end while

    return ret;
  }

}
