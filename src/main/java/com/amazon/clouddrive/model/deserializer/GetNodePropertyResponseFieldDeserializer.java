/*
 * Fills the key and value of a node-property response from the JSON fields of the same names, both
 * read as strings; other names return false so the caller skips them.
 */
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParser;

import com.amazon.clouddrive.model.GetNodePropertyResponse;

class GetNodePropertyResponseFieldDeserializer implements JsonFieldDeserializer<GetNodePropertyResponse> {

  GetNodePropertyResponseFieldDeserializer() {
  }

  @Override
  public <U extends GetNodePropertyResponse> boolean handleField(JsonParser jp, String fieldName, U ret) {
    // A repeated name calls the setter again for each occurrence.
    boolean fieldHandled = true;

    if ("value".equals(fieldName)) {
      ret.setValue(SimpleDeserializers.deserializeString(jp));
    } else if ("key".equals(fieldName)) {
      ret.setKey(SimpleDeserializers.deserializeString(jp));
    } else {
      fieldHandled = false;
    }

    return fieldHandled;
  }

}
