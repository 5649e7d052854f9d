package garlera.applications.filemanager.onedrive;

/**
 * Sign-in settings of the OneDrive account: the app's client id, set at start-up, and the scopes
 * asked for at login (sign-in, a refresh token for later use, read and write access to the files).
 */
public final class DeviceKeyStore
{
	/**
	 * Stays null until start-up code sets it.
	 */
	public static String clientId = null;

	public static String[] scopes = { "wl.signin", "wl.offline_access", "wl.skydrive_update" };
}
