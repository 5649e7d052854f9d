// Stand-in for the Amazon in-app purchasing SDK's service (the served SDK's classes fail bytecode
// verification on this JVM, and there is no Appstore here): an unpaid store. Answers come on the main
// thread to the registered listener: the purchase updates list no receipts, every purchase fails.
// Only a test's own call to addOwnedForTest gives an owned item.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;

import java.util.ArrayList;
import java.util.List;

public final class PurchasingService {
	private static PurchasingListener listener;
	/** Receipts owned in this process; empty unless a test adds one. */
	private static final List<Receipt> owned = new ArrayList<Receipt>();

	private PurchasingService() {
	}

	public static synchronized void registerListener(final Context context, final PurchasingListener purchasingListener) {
		listener = purchasingListener;
	}

	/** Answers with the owned receipts, all on one page. */
	public static synchronized void getPurchaseUpdates(final boolean reset) {
		// Unlike the SDK, reset is ignored and no RequestId is returned. Every call lists all
		// owned receipts.
		answer(new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, new ArrayList<Receipt>(owned), false));
	}

	/** The store sells nothing here: every purchase fails. */
	public static synchronized void purchase(final String sku) {
		answer(new PurchaseResponse(PurchaseResponse.RequestStatus.FAILED, null));
	}

	/** Nothing is ever sold, so there is nothing to fulfil. */
	public static void notifyFulfillment(final String receiptId, final FulfillmentResult result) {
	}

	/** For tests only: makes the store report one owned item. */
	public static synchronized void addOwnedForTest(final String receiptId, final String sku) {
		owned.add(new Receipt(receiptId, sku, false));
	}

	/** For tests only: forgets every owned item. */
	public static synchronized void clearForTest() {
		owned.clear();
	}

	private static void answer(final Object response) {
		final PurchasingListener target = listener;
		if (target == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (response instanceof PurchaseResponse)
					target.onPurchaseResponse((PurchaseResponse) response);
				else
					target.onPurchaseUpdatesResponse((PurchaseUpdatesResponse) response);
			}
		});
	}
}
