// Stand-in for the Amazon in-app purchasing SDK's purchase updates answer (see PurchasingService).
package com.amazon.device.iap.model;

import java.util.List;

/**
 * Unlike the SDK's answer, carries no user data or request id.
 */
public final class PurchaseUpdatesResponse {
	public enum RequestStatus {
		SUCCESSFUL, FAILED, NOT_SUPPORTED
	}

	private final RequestStatus status;
	private final List<Receipt> receipts;
	private final boolean more;

	public PurchaseUpdatesResponse(final RequestStatus status, final List<Receipt> receipts, final boolean more) {
		this.status = status;
		this.receipts = receipts;
		this.more = more;
	}

	public RequestStatus getRequestStatus() {
		return status;
	}

	public List<Receipt> getReceipts() {
		return receipts;
	}

	public boolean hasMore() {
		return more;
	}
}
