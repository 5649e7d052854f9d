package com.amazon.clouddrive.model.deserializer;

import c.b.a.i;
import c.b.a.j;

public interface JsonFieldDeserializer<T> {

  /**
   * Returns true only if the field's value was read into ret.
   */
  public <U extends T> boolean handleField(j jp, String fieldName, U ret) throws i;

}
