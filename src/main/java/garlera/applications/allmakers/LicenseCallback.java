package garlera.applications.allmakers;

import android.os.Handler;

import com.google.android.vending.licensing.LicenseCheckerCallback;

/**
 * Each license verdict is passed to the main loop as an event code: 1 for an error, 2 for a denial
 * and 3 for an allowed result.
 */
public final class LicenseCallback implements LicenseCheckerCallback {
	/** Number of retries */ 
	private int retryCount;

	/** Handler for the retry task */ 
	public Handler handler;

	/** The retry task, i.e. a retry runnable */
	public LicenseRetryRunnable retryTask;
	
    final AppCommands host;
	/**
	 * Constructor
	 */
	public LicenseCallback(final AppCommands host) {
		this.host = host;
		retryCount = 0;
	}
	
	private void postResult(final int eventCode, final int result ) {
		MainGarleRaClass.mainLoopHandler.post( new LicenseResultRunnable( this, eventCode, result) );
	}

	/**
	 * Processes an allow license event.
	 * 
	 * @param result license access result
	 */
	@Override
	public final void allow(final int result) {
		postResult( 3, result );
	}

	/**
	 * Processes an application error license event.
	 * 
	 * @param result license access result
	 */
	@Override
	public final void applicationError(final int result) {
		postResult( 1, result );
	}

	/**
	 * Processes a dont allow license event.
	 * 
	 * @param result license access result
	 */
	@Override
	public final void dontAllow(final int result) {
		int nResultCode = 2;
		
		// While a retry is queued, further denials are ignored.
		if( AppCommands.licenseCallback != null)
			return;
		
		// Result 291 is retried twice at ten-minute gaps (600000 ms). The third one is reported as
		// an error.
		if( result == 291 ) {
			// With the retry error, we try again after ten minutes
			retryCount++;
			if( retryCount < 3 ) {
				handler = new Handler();
				retryTask = new LicenseRetryRunnable( this, (byte) 0 );
				// Storing the callback marks a retry as pending, and LicenseRetryRunnable clears
				// the mark before checking again.
				AppCommands.licenseCallback = this;
				handler.postDelayed( retryTask, 600000L );
			} else {
				postResult( 1, result );
			}
		} else if( result == 256 ) {
			// Treated like an allow event
			nResultCode = 3;
			postResult( nResultCode, result );
		} else {
			postResult( nResultCode, result );
		}
	}

}
