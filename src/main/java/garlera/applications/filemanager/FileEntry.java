/*
 * Holds a file path and an optional display name; giving a name also marks the entry as having a
 * preview.
 */
package garlera.applications.filemanager;

public final class FileEntry {
	public boolean hasPreview = false;
	public boolean readOnly = false;
	public String path;
	public String name;

	public FileEntry(String path) {
		this.path = path;
 	}

	public FileEntry(String path, String name) {
		this.path = path;
		this.name = name;
		hasPreview = true;
		readOnly = false;
	}
}
