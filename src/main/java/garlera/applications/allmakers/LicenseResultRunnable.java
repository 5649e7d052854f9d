package garlera.applications.allmakers;

/**
 * Carries a license result onto the main loop thread for delivery to the native library.
 */
final class LicenseResultRunnable implements Runnable {
	final LicenseCallback callback;
	final int eventCode;
	final int result;
	
	LicenseResultRunnable( final LicenseCallback callback, final int event, final int result ) {
		this.callback = callback;
		this.eventCode = event;
		this.result = result;
	}
	
	/**
	 * Main thread method
	 */
	@Override
	public final void run() {
		
		byte[] resultData = null;
		
		// executed by the main loop thread
    	resultData = new byte[5];
    	resultData[0] = (byte) eventCode;
    	MainGarleRaClass.putDword( resultData, 1, result );
    	// A refusal or error is answered by the native side's licence alert, whose retry
    	// (MainGarleRaClass.RespondFromPopupDlg) checks again with this callback: a retry is pending.
    	if( eventCode != 3 )
    		AppCommands.licenseCallback = callback;
    	MainGarleRaClass.libIO( 40, resultData.length, resultData );
	}
}
