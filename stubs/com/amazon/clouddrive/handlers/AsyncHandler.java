// Stand-in for the Amazon Cloud Drive SDK's callback for asynchronous calls (not available here).
package com.amazon.clouddrive.handlers;

import com.amazon.clouddrive.model.CloudDriveRequest;

public interface AsyncHandler<REQ extends CloudDriveRequest, RES> {

    void onSuccess(REQ request, RES response);

    void onError(REQ request, Exception e);

    void onCanceled(REQ request);
}
