/*
 * Enumerates two cloud services, DROPBOX and EVERNOTE.
 */
package garlera.applications.allmakers;

public enum CloudService {
	DROPBOX,
	EVERNOTE
}
