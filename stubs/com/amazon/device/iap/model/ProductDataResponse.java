// Stand-in for the Amazon in-app purchasing SDK's product data answer (see PurchasingService; nothing
// asks for product data, so the listener's handler is only compiled against it).
package com.amazon.device.iap.model;

import java.util.Set;

public final class ProductDataResponse {
	public enum RequestStatus {
		SUCCESSFUL, FAILED, NOT_SUPPORTED
	}

	private final RequestStatus status;
	private final Set<String> unavailableSkus;

	public ProductDataResponse(final RequestStatus status, final Set<String> unavailableSkus) {
		this.status = status;
		this.unavailableSkus = unavailableSkus;
	}

	public RequestStatus getRequestStatus() {
		return status;
	}

	public Set<String> getUnavailableSkus() {
		return unavailableSkus;
	}
}
