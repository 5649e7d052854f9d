/*
 * Holds one name, value and checked flag for an activity. The copy constructor takes another
 * request's fields, or leaves them null and false when that request is null.
 */
package garlera.applications.allmakers;

public final class PendingSaveRequest {
	final GarleRaActivity activity;
	String name;
	String value;
	boolean checked;

	public PendingSaveRequest(GarleRaActivity activity, String name, String value, boolean checked) {
		this.activity=activity;
		this.name = name;
		this.value = value;		
		this.checked = checked;
	}

	public PendingSaveRequest(GarleRaActivity activity, PendingSaveRequest other) {
		this.activity=activity;
		if (other != null) {
			this.name = other.name;
			this.value = other.value;
			this.checked = other.checked;
		}
	}
}
