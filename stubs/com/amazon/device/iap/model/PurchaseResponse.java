// Stand-in for the Amazon in-app purchasing SDK's purchase answer (see PurchasingService).
package com.amazon.device.iap.model;

public final class PurchaseResponse {
	public enum RequestStatus {
		SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_PURCHASED, NOT_SUPPORTED
	}

	private final RequestStatus status;
	private final Receipt receipt;

	public PurchaseResponse(final RequestStatus status, final Receipt receipt) {
		this.status = status;
		this.receipt = receipt;
	}

	public RequestStatus getRequestStatus() {
		return status;
	}

	public Receipt getReceipt() {
		return receipt;
	}
}
