// Stand-in for the Amazon in-app purchasing SDK's user data answer (see PurchasingService; nothing
// asks for user data, so the listener's handler is only compiled against it).
package com.amazon.device.iap.model;

public final class UserDataResponse {
	public enum RequestStatus {
		SUCCESSFUL, FAILED, NOT_SUPPORTED
	}

	private final RequestStatus status;

	public UserDataResponse(final RequestStatus status) {
		this.status = status;
	}

	public RequestStatus getRequestStatus() {
		return status;
	}
}
