package garlera.applications.filemanager.google;

/**
 * The operation one DriveTask runs.
 */
public enum FileOperation {
	/**
	 * DOWNLOAD fetches a file by its id; DOWNLOAD_NOID finds it by its path instead.
	 */
	DIR, CREATEFOLDER, UPLOAD, DOWNLOAD, INTO, DOWNLOAD_NOID, DELETE_FILE, RENAME
}
