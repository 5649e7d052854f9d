package garlera.applications.filemanager.google;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

/**
 * One folder on a "Google Drive/…" path. buildChildren resolves the following path parts one
 * level at a time by exact title (first match) through the task's Drive service; a missing part
 * throws FileNotFoundException.
 */
final class DriveFolderNode {

	private final DriveTask task;
	private final String title;
	private final String id;
	private final DriveFolderNode parent;
	private DriveFolderNode child;

	DriveFolderNode(DriveTask task, String title, String id, DriveFolderNode parent) {
		this.task = task;
		this.title = title;
		this.id = id;
		this.parent = parent;
	}

	/** Resolves parts[index + 1 ..] below this node, which stands for parts[index]. */
	void buildChildren(String[] parts, int index) throws IOException {
		// Stops at the last part. Example: parts {"Google Drive","A","B"} with index 0 resolves A,
		// then B below it.
		if (index + 1 >= parts.length)
			return;
		String name = parts[index + 1];
		String foundId = null;
		Drive.Files.List request = DriveTask.driveService.files().list()
				.setQ("'" + id + "' in parents and trashed = false");
		do {
			FileList files = request.execute();
			for (File file : files.getItems()) {
				if (name.equals(file.getTitle())) {
					foundId = file.getId();
					break;
				}
			}
			// Keeps paging until a match, or until the next-page token is null or empty.
			request.setPageToken(files.getNextPageToken());
		} while (foundId == null && request.getPageToken() != null
				&& request.getPageToken().length() > 0);
		if (foundId == null)
			throw new FileNotFoundException(getPath() + "/" + name);
		// Replaces any earlier child, so only the latest resolved chain is kept for getPathIds.
		child = new DriveFolderNode(task, name, foundId, this);
		child.buildChildren(parts, index + 1);
	}

	private String getPath() {
		return parent == null ? title : parent.getPath() + "/" + title;
	}

	/** The ids from this node down to the last resolved part, parallel to the path parts. */
	Vector<String> getPathIds() {
		Vector<String> ids = new Vector<String>();
		// Follows child links, so from the root it yields one id per resolved path part.
		for (DriveFolderNode node = this; node != null; node = node.child)
			ids.add(node.id);
		return ids;
	}
}
