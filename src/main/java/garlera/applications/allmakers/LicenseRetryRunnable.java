/*
 * Runs a delayed licence re-check: it takes the callback parked in the shared licenseCallback
 * field, clears that field, then passes the callback to the licence checker.
 */
package garlera.applications.allmakers;

final class LicenseRetryRunnable implements Runnable {
	final LicenseCallback callback;
	
	private LicenseRetryRunnable( final LicenseCallback callback ) {
		this.callback = callback;
	}

	LicenseRetryRunnable(final LicenseCallback callback, final byte dummy ) {
		this( callback );
	}

	/**
	 * Main thread method
	 */
	@Override
	public final void run() {
		// Check access again
		final LicenseCallback pendingCallback = AppCommands.licenseCallback;
		AppCommands.licenseCallback = null;
		AppCommands.licenseChecker.checkAccess( pendingCallback );
	}
}
