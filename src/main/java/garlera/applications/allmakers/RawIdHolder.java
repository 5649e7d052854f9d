package garlera.applications.allmakers;

/**
 * Raw resource id constant.
 */
public final class RawIdHolder {
	public static final int rawId=2131623936;
}
