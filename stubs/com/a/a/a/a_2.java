// Stand-in for the Google Play in-app billing service interface (version 3, shortened name as the
// callers write it; not available here): only the calls made by the app.
package com.a.a.a;

import android.os.Bundle;
import android.os.RemoteException;

public interface a_2 {
	/** Owned items of a type, one page from the continuation token (null for the first page). */
	Bundle a(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	/** Offer details of the product ids listed under "ITEM_ID_LIST". */
	Bundle a(int apiVersion, String packageName, String type, Bundle skus) throws RemoteException;

	/** Consumes an owned item by its purchase token; returns the response code. */
	int b(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	/** Buy intent for a product: the bundle holds "RESPONSE_CODE" and, when the store can sell, "BUY_INTENT". */
	Bundle a(int apiVersion, String packageName, String productId, String type, String developerPayload) throws RemoteException;
}
