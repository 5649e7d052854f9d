/*
 * Runs on its own thread for one product id and reports the outcome to the native side as a
 * ResultPacket under code 1102, then clears both inputs. With purchaseId and purchaseGarleRaToken
 * both set, it calls the service object page by page, following INAPP_CONTINUATION_TOKEN. For each
 * purchase-data JSON whose productId matches, it passes the purchaseToken to a second service call
 * and keeps that call's return value as the result code.
 */
package garlera.applications.allmakers;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;

import com.a.a.a.a_2;

import org.json.JSONException;
import org.json.JSONObject;

// ---------------------------------------------------------------------------------------
// PURCHASETHREAD.JAVA
// Thread using in-app-billing to process a purchased in-app add-on
// ---------------------------------------------------------------------------------------

public final class PurchaseThread extends Thread {
	/** Product ID to be purchased */
	public String purchaseId;

	/** Purchase GarleRa token */
	public String purchaseGarleRaToken;
	
	/**
	 * Thread method
	 */
	@Override
	public final void run() {
		final ResultPacket result = new ResultPacket();
        // Result and response codes start from values stored in AppCommands, so they are reported
        // unchanged when no call completes.
        int nResultCode = AppCommands.pendingResult;
        int nSuccessLevel = 0;
        int nResponseCode = AppCommands.pendingResponse;
        
        // Levels: 1 means an id is present, 2 a token, 3 a bundle came back, 4 its response equals
        // responseOk, and 5 a matching purchase with a token was found.
        if( purchaseId != null ) {
        	nSuccessLevel = 1;
        	if( purchaseGarleRaToken != null ) {
		        nSuccessLevel = 2;
	        	final String packageName = GarleRaActivity.getInstance().getPackageName();
				final a_2 inAppBillingService = AppCommands.swapBillingService( false, null );
				Bundle purchaseBundle = null;
				String continuationToken = null;
				
				// The loop repeats while a page returns a continuation token; a null bundle, a
				// non-OK response or a RemoteException ends it.
				do {
					try {
						if( inAppBillingService != null )
							purchaseBundle = inAppBillingService.a( AppCommands.apiVersion, packageName, "inapp", continuationToken );
						else
							purchaseBundle = null;
						
						if( purchaseBundle != null ) {
							nSuccessLevel = 3;
							final int response = purchaseBundle.getInt("RESPONSE_CODE");
					        nResponseCode = response;
					        
							if (response == AppCommands.responseOk) {
								nSuccessLevel = 4;
						        continuationToken = purchaseBundle.getString("INAPP_CONTINUATION_TOKEN");
						        final ArrayList<String> inAppPurchaseData = purchaseBundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
								
						        if( inAppPurchaseData != null ) {
							        // Read array, search for data starting with the purchase id
							        for( String sCurData : (String[]) inAppPurchaseData.toArray( new String[inAppPurchaseData.size()] ) ) {
							        	// A JSON error skips only that entry; the other entries on
							        	// the page are still checked, and a later match overwrites
							        	// nResultCode.
							        	try {
											final JSONObject o = new JSONObject( sCurData );
											final String productId = o.getString( "productId" );
											if( productId.equals( purchaseId ) ) {
									        	final String purchaseToken = o.getString( "purchaseToken" );
									        	if( purchaseToken != null ) {
									        		nSuccessLevel = 5;
											        nResultCode = inAppBillingService.b( AppCommands.apiVersion, packageName, purchaseToken );
									        	}							        	
											}
										} catch (final JSONException e) {
										}
							        }
						        }
							} else
								continuationToken = null;
						} else
							continuationToken = null;
					} catch (final RemoteException e) {
						// A RemoteException from either service call leaves the loop with the
						// levels and codes reached so far.
						break;
					}
				} while( continuationToken != null );
        	}
        }
        
        result.clear();
        if (purchaseId != null)
        	result.putString( "purchaseId", purchaseId );
        if (purchaseGarleRaToken != null)
        	result.putString( "purchaseGarleRaToken", purchaseGarleRaToken );
        result.putInt( "successLevel", nSuccessLevel );
        result.putInt( "minExecutionLevel", 5 );
        result.putInt( "responseCode", nResponseCode );
        result.putInt( "responseOk", AppCommands.responseOk );
        result.putInt( "resultCode", nResultCode );
        result.putInt( "resultOk", AppCommands.resultCount );
        result.putInt( "storeId", 1 );
        result.sendWithCode( 1102 );
    	result.clear();

        // Both inputs are cleared after the report, so a later run() without fresh values reports
        // success level 0.
        purchaseId = null;
    	purchaseGarleRaToken = null;
	}
}
