/*
 * Routes account-usage fields to setters: video, other, doc and photo are read as nested objects
 * by UsageSummaryDeserializer.INSTANCE, lastCalculated as a string, and any other name is reported
 * as unhandled so the caller skips it.
 */
package com.amazon.clouddrive.model.deserializer;

import org.codehaus.jackson.JsonParser;

import com.amazon.clouddrive.model.GetAccountUsageResponse;

import java.io.IOException;

class GetAccountUsageResponseFieldDeserializer implements JsonFieldDeserializer<GetAccountUsageResponse> {

  GetAccountUsageResponseFieldDeserializer() {
  }

  @Override
  public <U extends GetAccountUsageResponse> boolean handleField(JsonParser jp, String fieldName, U ret) throws IOException {
    // Starts true and is cleared only by the fallback branch, so every matched name reports
    // handled.
    boolean fieldHandled = true;

    if ("video".equals(fieldName)) {
      ret.setVideo(UsageSummaryDeserializer.INSTANCE.deserialize(jp));
    } else if ("other".equals(fieldName)) {
      ret.setOther(UsageSummaryDeserializer.INSTANCE.deserialize(jp));
    } else if ("lastCalculated".equals(fieldName)) {
      ret.setLastCalculated(SimpleDeserializers.deserializeString(jp));
    } else if ("doc".equals(fieldName)) {
      ret.setDoc(UsageSummaryDeserializer.INSTANCE.deserialize(jp));
    } else if ("photo".equals(fieldName)) {
      ret.setPhoto(UsageSummaryDeserializer.INSTANCE.deserialize(jp));
    } else {
      fieldHandled = false;
    }

    return fieldHandled;
  }

}
