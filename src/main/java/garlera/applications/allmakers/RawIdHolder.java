package garlera.applications.allmakers;

/**
 * Menu resource id of the file manager.
 */
public final class RawIdHolder {
	public static final int fileManagerMenuId=2131623936;
}
