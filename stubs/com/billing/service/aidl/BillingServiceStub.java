// Stand-in for the Google Play in-app billing service binding (not available here): whatever the
// binder, it answers as an unpaid store. No purchases and no offers; a buy fails with "billing
// unavailable". Only a test's own call to addOwnedForTest gives an owned item.
package com.billing.service.aidl;

import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

import com.a.a.a.a_2;

import org.json.JSONException;
import org.json.JSONObject;

public final class BillingServiceStub {
	/** Response codes of the store */
	public static final int RESULT_OK = 0;
	public static final int RESULT_BILLING_UNAVAILABLE = 3;
	public static final int RESULT_ITEM_NOT_OWNED = 8;

	/** Items owned in this process, each a JSON record {productId, purchaseToken}; empty unless a test adds one. */
	private static final ArrayList<String> owned = new ArrayList<String>();

	private BillingServiceStub() {
	}

	public static a_2 asInterface(final IBinder binder) {
		return new UnpaidStore();
	}

	/** For tests only: makes the store report one owned item until it is consumed. */
	public static synchronized void addOwnedForTest(final String productId, final String purchaseToken) {
		try {
			owned.add(new JSONObject().put("productId", productId).put("purchaseToken", purchaseToken).toString());
		} catch (final JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** For tests only: forgets every owned item. */
	public static synchronized void clearForTest() {
		owned.clear();
	}

	private static final class UnpaidStore implements a_2 {
		@Override
		public Bundle a(final int apiVersion, final String packageName, final String type, final String continuationToken) {
			final ArrayList<String> ids = new ArrayList<String>();
			final ArrayList<String> data = new ArrayList<String>();
			final ArrayList<String> signatures = new ArrayList<String>();
			synchronized (BillingServiceStub.class) {
				for (final String record : owned) {
					try {
						ids.add(new JSONObject(record).getString("productId"));
					} catch (final JSONException e) {
						continue;
					}
					data.add(record);
					// Signatures are empty strings, whereas the real service signs each purchase
					// record.
					signatures.add("");
				}
			}
			final Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", RESULT_OK);
			bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", ids);
			bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			// No continuation token is ever returned, so every record comes on one page.
			return bundle;
		}

		@Override
		public Bundle a(final int apiVersion, final String packageName, final String type, final Bundle skus) {
			final Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", RESULT_OK);
			bundle.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
			return bundle;
		}

		@Override
		public int b(final int apiVersion, final String packageName, final String purchaseToken) {
			synchronized (BillingServiceStub.class) {
				for (int i = 0; i < owned.size(); i++) {
					try {
						if (new JSONObject(owned.get(i)).getString("purchaseToken").equals(purchaseToken)) {
							owned.remove(i);
							return RESULT_OK;
						}
					} catch (final JSONException e) {
					}
				}
			}
			return RESULT_ITEM_NOT_OWNED;
		}

		@Override
		public Bundle a(final int apiVersion, final String packageName, final String productId, final String type, final String developerPayload) {
			final Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
			return bundle;
		}
	}
}
