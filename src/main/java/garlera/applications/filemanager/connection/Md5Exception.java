/*
 * Unchecked exception HashUtil throws when MD5 is unavailable, keeping the cause.
 */
package garlera.applications.filemanager.connection;

final class Md5Exception extends RuntimeException {

	public Md5Exception(String message, Throwable cause) {
		super(message, cause);
	}

}
