/*
 * Runs on the UI thread after sign-out and refreshes the host's folder tree at the cloud root
 * name.
 */
package garlera.applications.filemanager.cloud;

final class SignOutRunnable implements Runnable {
	final SignOutListener owner;

	SignOutRunnable(SignOutListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.owner.host.refreshFolderTree(AmazonFileManager.rootName);
	}

}
