package com.amazon.clouddrive.model.deserializer;

import c.b.a.i;
import c.b.a.j;

/**
 * Reads one value starting at the parser's current token.
 */
public interface JsonDeserializer<T> {

  public T deserialize(j jp) throws i;

}
