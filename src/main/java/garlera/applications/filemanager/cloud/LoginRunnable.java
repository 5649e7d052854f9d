/*
 * Posted to the UI thread by AmazonFileManager.connectClient so the host re-reads its entries
 * after sign-in.
 */
package garlera.applications.filemanager.cloud;

final class LoginRunnable implements Runnable {
	final AmazonFileManager owner;

	LoginRunnable(AmazonFileManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.host.refreshEntries();
	}

}
