package com.amazon.clouddrive.model.deserializer;

import c.b.a.i;
import c.b.a.j;
import c.b.a.n;

import java.util.ArrayList;
import java.util.List;

public class LabelListDeserializer implements JsonDeserializer<List<String>> {

  private LabelListDeserializer() {
  }

  public static final JsonDeserializer<List<String>> INSTANCE = new LabelListDeserializer();

  @Override
  public List<String> deserialize(j jp) throws i {
    n token = jp.d();
    if (token == n.VALUE_NULL) {
      return null;
    } else if (token != n.START_ARRAY) {
      throw new i("Expected start of array, got " + token, jp.f());
    }

    List<String> ret = new ArrayList<String>();
    while (jp.a() != n.END_ARRAY) {
      // A true result from jp.c() inside the array is treated as the input ending early.
      if (jp.c()) {
        throw new i("Unexpected end of input", jp.f());
      }

      ret.add(SimpleDeserializers.deserializeString(jp));
    }

    return ret;
  }

}
