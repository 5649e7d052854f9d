/*
 * Maps the termsOfUse and status JSON fields of an account-info response onto its setters, each
 * read as a string.
 */
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParser;

import com.amazon.clouddrive.model.GetAccountInfoResponse;

class GetAccountInfoResponseFieldDeserializer implements JsonFieldDeserializer<GetAccountInfoResponse> {

  GetAccountInfoResponseFieldDeserializer() {
  }

  @Override
  public <U extends GetAccountInfoResponse> boolean handleField(JsonParser jp, String fieldName, U ret) {
    boolean fieldHandled = true;

    if ("termsOfUse".equals(fieldName)) {
      ret.setTermsOfUse(SimpleDeserializers.deserializeString(jp));
    } else if ("status".equals(fieldName)) {
      ret.setStatus(SimpleDeserializers.deserializeString(jp));
    } else {
      // Returning false leaves the value unconsumed, so the caller must skip it.
      fieldHandled = false;
    }

    return fieldHandled;
  }

}
