package garlera.applications.allmakers;

/**
 * Menu resource id of the file manager.
 */
public final class MenuIdHolder {
	public static final int fileManagerMenuId=2131623936;
}
