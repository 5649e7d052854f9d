/*
 * Holds a download title for an activity; label starts null, status starts at -2, and only the
 * title has a getter.
 */
package garlera.applications.allmakers;

public final class DownloadRequest {
	final GarleRaActivity activity; 
	private String title;
	private String label;
	private int status;

	public DownloadRequest(GarleRaActivity activity, String title) {
		this.activity=activity;
		this.status = -2;
		this.label = null;
		this.title = title;
	}

	public final String getTitle() {
		return title;
	}
}
