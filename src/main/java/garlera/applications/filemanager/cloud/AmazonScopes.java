/*
 * Scope list handed to the authorization connection factory when AmazonFileManager builds the
 * client.
 */
package garlera.applications.filemanager.cloud;

public final class AmazonScopes {

	public static final String[] SCOPES = new String[]{
		"clouddrive:read",
		"clouddrive:write",
		"profile"
	};

}
