/*
 * Runs on its own thread to gather billing state and send it to the native side as one
 * ResultPacket under code 1100. It gets the service object from AppCommands.swapBillingService,
 * makes two calls on it, then reads purchased-item lists and product-detail JSON from the returned
 * bundles. nSuccessLevel records how far processing got, from 0 when no bundle arrived up to 6
 * when every offer was parsed.
 */
package garlera.applications.allmakers;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;

import com.a.a.a.a_2;

import org.json.JSONException;
import org.json.JSONObject;

// ---------------------------------------------------------------------------------------
// INVENTORYTHREAD.JAVA
// Thread checking in-app-billing inventory and querying details
// ---------------------------------------------------------------------------------------

public final class InventoryThread extends Thread {
	
	/**
	 * Thread method
	 */
    @Override
	public final void run() {
    	a_2 inAppBillingService = null;
        Bundle billingBundle = null;
        int nAddonAmount = 0;
        int nSuccessLevel = 0;
        ArrayList<String> inAppPurchaseItems;

        final String packageName = GarleRaActivity.getInstance().getPackageName();

		// Check for purchased items
        inAppBillingService = AppCommands.swapBillingService( false, null );
        // Without a service object, or when this call throws RemoteException, billingBundle stays
        // null and the report below goes out with success level 0.
        if( inAppBillingService != null ) {
            try {
				billingBundle = inAppBillingService.a( AppCommands.apiVersion, packageName, "inapp", (String) null );
			} catch (final RemoteException e) {
			}
        }

        // Check in-app-billing offers
        inAppPurchaseItems = new ArrayList<String>();
        final Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", inAppPurchaseItems);
        Bundle skuDetails = null;
        if (inAppBillingService != null) {
            try {
				// A RemoteException here loses only the offers: a null skuDetails keeps the level
				// from rising past 3.
				skuDetails = inAppBillingService.a(AppCommands.apiVersion, packageName, "inapp", querySkus);
			} catch (final RemoteException e) {
				skuDetails = null;
			}
        }

        // Determine, if the available offers are to be sent to the native GarleRa app
        final ResultPacket result = new ResultPacket();
        result.clear();

        // Level 1 means a bundle came back, 2 means its RESPONSE_CODE equals
        // AppCommands.responseOk, and 3 means the purchases were written or there were none.
        if (billingBundle != null) {
            nSuccessLevel = 1;
            if (billingBundle.getInt("RESPONSE_CODE") == AppCommands.responseOk ) {
                nSuccessLevel = 2;
                // get already purchased items, if available
                inAppPurchaseItems = billingBundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                // A missing purchase list counts as zero items, which takes the nothing-purchased
                // branch and still reaches level 3.
                nAddonAmount = inAppPurchaseItems != null ? inAppPurchaseItems.size() : 0;
                if( nAddonAmount > 0 ) {
            		// Item(s) have been purchased
                    nSuccessLevel = 3;
                    // Determine the content of the items purchased
                    final ArrayList<String> inAppPurchaseData = billingBundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    final ArrayList<String> itemSignatureList = billingBundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    final String continuationToken = billingBundle.getString("INAPP_CONTINUATION_TOKEN");
	                if (inAppPurchaseItems != null) {
	                	// Write purchased items
	                	result.putInt( "purchaseArrayAmount", nAddonAmount );
	                	result.putStringArray( "purchaseArrayId", (String[]) inAppPurchaseItems.toArray( new String[nAddonAmount] ) );
	                    // Data and signature arrays are written only when their lists hold exactly
	                    // as many entries as the id list, so one index refers to the same purchase
	                    // in every array; the continuation token is passed on only when present.
	                    if ((inAppPurchaseData != null) && (nAddonAmount == inAppPurchaseData.size()))
	                    	result.putStringArray( "purchaseArrayData", (String[]) inAppPurchaseData.toArray( new String[nAddonAmount] ) );
	                    if ((itemSignatureList != null) && (nAddonAmount == itemSignatureList.size()))
	                    	result.putStringArray( "purchaseArraySignature", (String[]) itemSignatureList.toArray( new String[nAddonAmount] ) );
	                    if( continuationToken != null )
	                    	result.putString( "purchaseArrayContinuation", continuationToken );
	                } else
	                	nSuccessLevel = 2;
                } else
                	// No items have been purchased
                	nSuccessLevel = 3;

                // Determine in-app-purchase offers, if already purchased items have been processed successfully
                if( (nSuccessLevel == 3) && (skuDetails != null) ) {
                	// Level 4 means the details bundle exists; 5 means its DETAILS_LIST is present
                	// but empty or an entry failed to parse; 6 means every entry was parsed. A
                	// missing DETAILS_LIST stays at 4.
                	nSuccessLevel = 4;
                    final ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                    // nAddonAmount is reused here as the offer count and sizes the six parallel
                    // arrays below.
                    if( (responseList != null) && ((nAddonAmount = responseList.size()) > 0) ) {
                    	// Write offers
                    	result.putInt( "addonInfoArrayAmount", responseList.size() );

                        final String[] productIds = new String[nAddonAmount];
                        final String[] productPrices = new String[nAddonAmount];
                        final String[] productMicros = new String[nAddonAmount];
                        final String[] productCurrencies = new String[nAddonAmount];
                        final String[] productTitles = new String[nAddonAmount];
                        final String[] productDescriptions = new String[nAddonAmount];

                        int p = 0;                        
                        try {
		                    // Each JSON string fills slot p of the six arrays; for example, three
		                    // entries that all parse leave p at 3, matching nAddonAmount.
		                    for( String response : responseList ) {
								final JSONObject object = new JSONObject( response );
			                    productIds[p] = object.getString("productId");
			                    if (productIds[p] == null)
			                    	productIds[p] = "";
			                    productPrices[p] = object.getString("price");
			                    if (productPrices[p] == null)
			                    	productPrices[p] = "";
			                    productMicros[p] = object.getString("price_amount_micros");
			                    if (productMicros[p] == null)
			                    	productMicros[p] = "";
			                    productCurrencies[p] = object.getString("price_currency_code");
			                    if (productCurrencies[p] == null)
			                    	productCurrencies[p] = "";
			                    productTitles[p] = object.getString("title");
			                    if (productTitles[p] == null)
			                    	productTitles[p] = "";
			                    productDescriptions[p] = object.getString("description");
			                    if (productDescriptions[p] == null)
			                    	productDescriptions[p] = "";
			    	            p += 1;
		                    }
                        } catch (final JSONException ex) {
                        	// Setting p one past the count makes the check below fail, so one bad
                        	// entry withholds all offers instead of sending partly filled arrays.
                        	p = nAddonAmount +1;
                        }
		                if( p == nAddonAmount ) {
		                	// if GarleRa app could read all items correctly:
		                    // Write all product IDs, prices, currencies, titles and descriptions into the result
		                	result.putStringArray( "addonInfoId", productIds );
		                	result.putStringArray( "addonInfoPrice", productPrices );
		                	result.putStringArray( "addonInfoMicro", productMicros );
		                	result.putStringArray( "addonInfoCur", productCurrencies );
		                	result.putStringArray( "addonInfoTitle", productTitles );
		                	result.putStringArray( "addonInfoDesc", productDescriptions );
		    		        nSuccessLevel = 6;
		    	        } else {
		    	        	// Reading had failed, because a JSON exception occurred
		    	        	nSuccessLevel = 5;
		    	        }
                     } else if( responseList != null ) {
 	                    nSuccessLevel = 5;
                     }
                } // if( (nSuccessLevel == 3) && (skuDetails != null)
            }            	
        }
        // Written on every path, including level 0, together with the fixed minimum execution
        // level 3 and store id 1.
        result.putInt( "successLevel", nSuccessLevel );
        result.putInt( "minExecutionLevel", 3 );
        result.putInt( "storeId", 1 );
        result.sendWithCode( 1100 );
        result.clear();
    }
}
