// Stand-in for the Amazon in-app purchasing SDK's fulfillment result (see PurchasingService).
package com.amazon.device.iap.model;

public enum FulfillmentResult {
	/**
	 * The SDK also has UNAVAILABLE, which this stub leaves out.
	 */
	FULFILLED
}
