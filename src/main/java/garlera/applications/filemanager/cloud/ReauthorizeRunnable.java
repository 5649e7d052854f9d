/*
 * Posted by refreshEntriesOnUiThread after a failed login, so the host refreshes its entries on
 * the UI thread.
 */
package garlera.applications.filemanager.cloud;

final class ReauthorizeRunnable implements Runnable {
	final AmazonFileManager owner;

	ReauthorizeRunnable(AmazonFileManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.host.refreshEntries();
	}

}
