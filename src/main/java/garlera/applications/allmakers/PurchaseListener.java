/*
 * Receives Amazon In-App Purchasing callbacks and passes purchase results on to the rest of the
 * app as ResultPacket requests. A single purchase is reported at once under kind 1101.
 * Purchase-history pages build up in the two public fields over repeated callbacks, are sent as
 * one list under kind 1100 when the last page arrives, and the fields are then reset. Product-data
 * and user-data responses only have their status read.
 */
package garlera.applications.allmakers;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.List;

public final class PurchaseListener implements PurchasingListener {
    /**
     * Number of SKUs gathered so far in the current run of purchase-update pages, and also the
     * next free index in purchaseIds.
     */
    public int purchaseCount = 0;
    /**
     * SKUs gathered across pages, exactly purchaseCount long once a page with receipts has been
     * added; null between runs.
     */
    public String[] purchaseIds = null;       
	
	@Override
    public final void onProductDataResponse(final ProductDataResponse productDataResponse) {
        final ProductDataResponse.RequestStatus status = productDataResponse.getRequestStatus();
        
        // Only the status is examined; no outcome leads to anything being reported.
        switch (status) {
            case SUCCESSFUL:
                productDataResponse.getUnavailableSkus();
                break;
            case FAILED:
            case NOT_SUPPORTED:
            default:
            	break;
        }
    }
    
    @Override
    public final void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
        // 0 when the store call did not succeed, 1 when it succeeded without a fulfilled receipt,
        // 2 once a receipt has been confirmed as fulfilled.
        int successLevel = 0;
        ResultPacket result = new ResultPacket();

        result.clear();
        
        final PurchaseResponse.RequestStatus status = purchaseResponse.getRequestStatus();
        
        switch (status) {
            case SUCCESSFUL:
            	successLevel = 1;
                final Receipt receipt = purchaseResponse.getReceipt();
                // A successful response whose receipt is canceled is reported as code 6 with level
                // 1, and it is not fulfilled.
                if((receipt != null) && (receipt.isCanceled() == true)) {                	
                    result.putInt("resultCode", 6); // Canceled
                } else {
	                result.putInt("resultCode", 1);
	
	                if (receipt != null) {
	                    // Fulfillment is confirmed to the store before the result goes out, and
	                    // the receipt's SKU is sent as purchaseId.
	                    PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED); // Confirm fulfillment of the purchase
	                    result.putString("purchaseId", receipt.getSku());
	                    successLevel = 2;
	                }
                }
                break;
            // Each non-success status maps to its own code from 2 to 5 with successLevel left at
            // 0; a status not listed sends no resultCode at all.
            case ALREADY_PURCHASED:
            	result.putInt("resultCode", 2);
            	break;
            case INVALID_SKU:
            	result.putInt("resultCode", 3);
            	break;
            case FAILED:
            	result.putInt("resultCode", 4);
            	break;
            case NOT_SUPPORTED:
            	result.putInt("resultCode", 5);
            	break;
            default:
            	break;
        }
        
        result.putInt("successLevel", successLevel);
        result.putInt("minExecutionLevel", 1);
        result.putInt("storeId", 2);
        // sendWithCode serializes and then empties the request entries, so the packet carries
        // exactly the values put above.
        result.sendWithCode(1101);
        result.clear();
    }
    
    @Override
    public final void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse purchaseUpdatesResponse) {
        PurchaseUpdatesResponse.RequestStatus status = purchaseUpdatesResponse.getRequestStatus();
        List<Receipt> receipts = null;
        int receiptsCount = 0;
        
        switch (status) {
            case SUCCESSFUL:
            	// Get receipts (if they exist) from the response
            	if (purchaseUpdatesResponse != null) {
            		receipts = purchaseUpdatesResponse.getReceipts();
            		if (receipts != null) {
            			receiptsCount = receipts.size();
            		}
            	}

            	// Make room for the new receipts
            	if (receiptsCount > 0) {
                	// Grows purchaseIds to hold this page: with 3 SKUs kept from earlier pages and
                	// 2 new receipts, a 5-slot array is made and the first 3 are copied over.
                	if (purchaseCount == 0) {
                		purchaseIds = new String[receiptsCount];
                	} else {
            			// Create a new bigger array
        				String[] purchaseIds2 = new String[purchaseCount + receiptsCount];
        				System.arraycopy(purchaseIds, 0, purchaseIds2, 0, purchaseCount);
        				purchaseIds = purchaseIds2;
                	}
            	}
            	
            		// Collect the SKUs of the receipts
                	for(int i = 0; i < receiptsCount; i++){
	    				// Null receipts and null SKUs are stored as empty strings, so the array
	    				// never holds null; ResultPacket.serialize reads the length of every
	    				// element.
	    				Receipt receipt = receipts.get(i);
	    				if(receipt != null){
	    					purchaseIds[purchaseCount] = receipt.getSku();
	    					if(purchaseIds[purchaseCount] == null)
	    						purchaseIds[purchaseCount] = "";
	    				} else {
	    					purchaseIds[purchaseCount] = "";
	    				}
	    				purchaseCount++;
                	}
                	
            	// Another page follows. Requesting it brings a new call to this method, and the
            	// fields keep their SKUs until that call.
            	if (purchaseUpdatesResponse.hasMore() == true) {
            		PurchasingService.getPurchaseUpdates(false); // Get more purchases
            	} else {
            		ResultPacket result = new ResultPacket();
            		result.clear();
            		// The count is always sent, but the array only when at least one SKU was
            		// gathered, so an empty history sends amount 0 and no purchaseArrayId.
            		result.putInt("purchaseArrayAmount", purchaseCount);

                    // Check if we have any item...
                    if ((purchaseCount > 0) && (purchaseIds != null)) {
                        // Put all the items in a special listing...
                        result.putStringArray("purchaseArrayId", purchaseIds);
                    }
                    
                    result.putInt("successLevel", 1);
                    result.putInt("minExecutionLevel", 1);
                    boolean isNetworkConnected = AppUtils.isNetworkConnected();
                    result.putInt("internetStatus", isNetworkConnected ? 1 : 0);
                    result.putInt("storeId", 2);
                    result.sendWithCode(1100);
                    
                    
                    result.clear();
                    
                    // Reset...
                    purchaseCount = 0;
                    purchaseIds = null;
            	}
            	break;
            // On failure nothing is sent, and SKUs from earlier pages stay in the fields.
            case FAILED:
            default:
            	break;
        }
    }
    
    @Override
    public final void onUserDataResponse(final UserDataResponse userDataResponse) {
        final UserDataResponse.RequestStatus status = userDataResponse.getRequestStatus();
        
        switch (status) {
            case SUCCESSFUL:
                break;
            case FAILED:
            default:
            	break;
        }
    }

}
