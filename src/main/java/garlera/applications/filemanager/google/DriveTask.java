/*
 * Runs one Google Drive operation per task off the UI thread. The constructors, or
 * createRenameTask, set the operation and its paths, and store a fresh Drive client in the static
 * driveService, which every instance and the static helpers share. doInBackground hands off to
 * executeOperation, whose branches call the insert, update, rename, delete, list and download
 * helpers. They leave their outcome in fields such as items, success, errorMessage, savedFileId
 * and log. Paths beginning with "Google Drive" become ids through resolvePath, which also fills
 * pathParts and pathIds. onPostExecute then reads those fields and the returned code (0, 1 or 401)
 * on the UI thread and updates the listener or shows a message.
 */
package garlera.applications.filemanager.google;

import android.os.AsyncTask;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.ParentReference;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.MainGarleRaClass;
import garlera.applications.allmakers.StringIds;
import garlera.applications.filemanager.FileBrowserFragment;

public final class DriveTask extends AsyncTask {

	private GoogleDriveStorage listener;
	private FileOperation operation;
	/**
	 * Static, so each constructor and createRenameTask replace the client that every task and the
	 * static findPathId use.
	 */
	static Drive driveService;
	private String localPath;

	/**
	 * Drive entries filled by listFolder for DIR and INTO; onPostExecute turns them into display
	 * rows and skips them when null.
	 */
	List<File> items;
	/**
	 * Rows of title, formatted date or size info, and id, rebuilt in onPostExecute after each
	 * successful listing and handed to listener.showHistory.
	 */
	private Vector<String[]> folderRows = null, fileRows = null;
	/**
	 * Path segments and their Drive ids as last set by resolvePath; passed to the listener after
	 * INTO and DOWNLOAD_NOID.
	 */
	Vector<String> pathParts;
	Vector<String> pathIds;

	private String folderPath;
	/**
	 * Drive id of the downloaded file, set by downloadFile and given to the listener on success.
	 */
	private String fileId;
	/**
	 * Known Drive id of the target; UPLOAD replaces it with the inserted file's id or the resolved
	 * id, and DOWNLOAD_NOID with the resolved id.
	 */
	private String savedFileId = "";
	private String remotePath = ""; // filePath for DOWNLOAD_NOID and DELETE;
									// destFolderId for UPLOAD and CREATEFOLDER
	private static int resultCode = 0;
	/**
	 * Null until a step fails, then usually a localized error prefix plus the exception text; DIR
	 * and INTO detect errors by it being non-null.
	 */
	private String errorMessage;

	/**
	 * Target id and new title for RENAME, set only by createRenameTask.
	 */
	private String renameFileId = "";
	private String renameNewTitle = "";
	/**
	 * Read by onPostExecute for UPLOAD, DOWNLOAD, DOWNLOAD_NOID, DELETE_FILE and RENAME; it starts
	 * false, so a branch that exits before setting it counts as a failure.
	 */
	private boolean success = false;
	private boolean folderCreated = false;
	/**
	 * Step trace appended by the branches; UPLOAD writes it to the debug log.
	 */
	private String log = "";

	/**
	 * For UPLOAD to a file: true keeps the old file under its backup name and inserts a new one,
	 * false replaces the content in place.
	 */
	private boolean overwrite = false;
	/**
	 * Passing this as the folder id makes listFolder list without a parent filter.
	 */
	private static String allFilesId = "all";
	private static String fileNotFoundMarker = "fileNotFound";
	/**
	 * Drive's MIME type for folders; isFolder compares against it and CREATEFOLDER inserts with
	 * it.
	 */
	private static String folderMimeType = "application/vnd.google-apps.folder";

	/**
	 * Used for DIR and INTO, where folderPath is a folder id or a "Google Drive/..." path, and by
	 * createRenameTask.
	 */
	public DriveTask(GoogleDriveStorage listener, FileOperation operation,
			String folderPath) {
		this.listener = listener;
		this.operation = operation;
		driveService = createDriveService();
		this.folderPath = folderPath;
	}

	/**
	 * Used for transfers, deletion and folder creation; remotePath and fileId name the Drive side,
	 * localPath the device file or folder.
	 */
	public DriveTask(GoogleDriveStorage listener, FileOperation operation,
			String remotePath, String localPath, String fileId,
			boolean overwrite) {
		this.listener = listener;
		this.operation = operation;
		driveService = createDriveService();
		this.remotePath = remotePath;
		this.localPath = localPath;
		this.savedFileId = fileId;
		this.overwrite = overwrite;
	}

	/**
	 * Builds the client from the stored credential with the java.net transport and Jackson JSON;
	 * no request is sent here.
	 */
	private static Drive createDriveService() {
		Credential credential = GoogleAuth.loadCredential();
		NetHttpTransport transport = new NetHttpTransport();
		JacksonFactory jsonFactory = new JacksonFactory();
		Drive.Builder builder = new Drive.Builder(transport, jsonFactory, credential);
		// The setting drive.root.url points the client at another Drive service (a local stand-in).
		if (System.getProperty("drive.root.url") != null)
			builder.setRootUrl(System.getProperty("drive.root.url"));
		return builder.build();
	}

	/**
	 * Changes only the title through a patch request; success and log record the outcome, and an
	 * IOException yields null.
	 */
	private File renameFile(Drive service, String fileId, String newTitle) {
		File result = null;
		try {
			File file = new File();
			file.setTitle(newTitle);

			Drive.Files.Patch request = service.files().patch(fileId, file);
			// Limits the response to the title field.
			request.setFields("title");

			result = request.execute();
			log += "rename done;";
			success = true;
		} catch (IOException e) {
			log += "rename error;";
			System.out.println("An renameFile error occurred: " + e);
			success = false;
		}
		return result;
	}

	/**
	 * Insert new file.
	 * 
	 * @param service
	 *            Drive API service instance.
	 * @param title
	 *            Title of the file to insert, including the extension.
	 * @param description
	 *            Description of the file to insert.
	 * @param parentId
	 *            Optional parent folder's ID.
	 * @param mimeType
	 *            MIME type of the file to insert.
	 * @param sourcetPath
	 *            path to the file to insert.
	 * @return Inserted file metadata if successful, {@code null} otherwise.
	 */
	private static File insertFile(Drive service, String title,
			String description, String parentId, String mimeType,
			String sourcetPath) {
		File result = null;
		// File's metadata.
		File body = new File();
		body.setTitle(title);
		body.setDescription(description);
		body.setMimeType(mimeType);

		// Set the parent folder.
		if (parentId != null && parentId.length() > 0) {
			body.setParents(Arrays.asList(new ParentReference()
					.setId(parentId)));
		}

		// File's content.
		if (sourcetPath == null) {
			// With no source path only metadata is sent, which is how CREATEFOLDER makes an empty
			// folder entry; on IOException the result stays null and callers treat that as
			// failure.
			try {
				Drive.Files.Insert request = service.files().insert(body);
				result = request.execute();

			} catch (IOException e) {
			}
		} else {
			java.io.File fileContent = new java.io.File(sourcetPath);

			FileContent mediaContent = new FileContent(mimeType, fileContent);
			try {
				Drive.Files.Insert request = service.files().insert(body,
						mediaContent);
				result = request.execute();
			} catch (IOException e) {
			}
		}
		return result;
	}

	/**
	 * Update an existing file's metadata and content.
	 * 
	 * @param fileId
	 *            ID of the file to update.
	 * @param filePath
	 *            Filename of the new content to upload.
	 * @return Updated file metadata if successful, {@code null} otherwise.
	 */
	private File updateFile(String fileId, String filePath) {
		File updatedFile = null;
		// The current metadata is fetched first, so the update sends it back unchanged and types
		// the new content with the file's existing MIME type; on IOException errorMessage is set
		// and null is returned.
		try {
			// First retrieve the file from the API.
			File file = driveService.files().get(fileId).execute();

			// new content
			java.io.File fileContent = new java.io.File(filePath);
			FileContent mediaContent = new FileContent(file.getMimeType(),
					fileContent);
			updatedFile = driveService.files().update(fileId, file, mediaContent).execute();
			
		} catch (IOException e) {
			errorMessage = FileBrowserFragment
					.getLocalizedString(StringIds.ERROR_MESSAGE);
			errorMessage += e;
		}
		return updatedFile;
	}

	/**
	 * Download a file's content.
	 * 
	 * @param service
	 *            Drive API service instance.
	 * @param file
	 *            Drive File instance.
	 * @return InputStream containing the file's content if successful, {@code
	 *         null} otherwise.
	 */
	private static InputStream openDownloadStream(Drive service, File file) {
		// The GET goes through the service's request factory, so it carries the client's
		// credential; the caller owns the returned stream and must close it.
		InputStream input = null;
		String downloadUrl = file.getDownloadUrl();
		if (downloadUrl != null && downloadUrl != null
				&& downloadUrl.length() > 0) {
			try {
				HttpResponse resp = service.getRequestFactory()
						.buildGetRequest(new GenericUrl(downloadUrl)).execute();
				input = resp.getContent();
			} catch (IOException e) {
				// An error occurred.
			}
		}
		return input;
	}

	/**
	 * Returns the MIME type that belongs to the file's extension, or
	 * "application/octet-stream" if there is none.
	 */
	private static String getMimeType(java.io.File file) {
		String type = null;
		String extension = null;
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		// Requiring index > 0 skips names that start with a dot: "notes.txt" has its dot at 5 and
		// yields "txt", while ".profile" (dot at 0) falls back to octet-stream.
		int index = file.getName().lastIndexOf(".");
		if (index > 0) {
			extension = file.getName().substring(index + 1);
			if (extension != null) {
				type = mime.getMimeTypeFromExtension(extension);
			}
		}
		if (type == null) {
			type = "application/octet-stream"; // any binary file
		}
		return type;
	}

	/**
	 * Splits on "/" and, for a path of two or more parts starting with "Google Drive", builds a
	 * DriveFolderNode chain from the "root" id to fill pathIds; the last element of pathIds is
	 * returned. Any other path reuses pathIds as an earlier call left it, and listing failures
	 * propagate as IOException.
	 */
	private String resolvePath(String path) throws IOException {
		String[] pathParts = path.split("/");
		this.pathParts = new Vector<String>(Arrays.asList(pathParts));

		if(pathParts.length > 1 && pathParts[0].equalsIgnoreCase("Google Drive")) {
			DriveFolderNode rootFolder = new DriveFolderNode(this, "Google Drive", "root", null);
			rootFolder.buildChildren(pathParts, 0);
			pathIds = rootFolder.getPathIds();
		}
		String foundId = pathIds.lastElement();
		return foundId;
	}
		
	public static DriveTask createRenameTask(GoogleDriveStorage listener,
			String mfileId, String newTitle) {
		// The file id also lands in folderPath through the first constructor; RENAME reads only
		// renameFileId and renameNewTitle.
		DriveTask task = new DriveTask(listener, FileOperation.RENAME, mfileId);
		driveService = createDriveService();
		task.renameFileId = mfileId;
		task.renameNewTitle = newTitle;
		return task;
	}

	/**
	 * Lets IOException propagate so each caller decides how to report it.
	 */
	private static void deleteFile(Drive service, String fileId)
			throws IOException {
		service.files().delete(fileId).execute();
	}

	private static boolean isFolder(File file) {
		return file.getMimeType().equalsIgnoreCase(folderMimeType);
	}

	/**
	 * Runs the branch for operation on the background thread. The code stays 0 unless a branch
	 * sets 1 or 401, and any exception that escapes a branch becomes 1 with errorMessage set. Most
	 * branches report through success and errorMessage rather than the code.
	 */
	private Integer executeOperation() {
		Integer result = resultCode;
		File file;
		String destFolderId;
		try {
			switch (operation) {
			case DIR:
				items = listFolder(folderPath);
				// listFolder returns null only on an authentication failure, which is mapped to
				// 401 so onPostExecute releases the listener.
				if(items == null)
					result = 401;
				else if (errorMessage != null)
					result = 1;
				break;

			case CREATEFOLDER:
				folderCreated = false;
				// The local folder's name serves as both title and description, and remotePath as
				// the parent id.
				java.io.File localFolder = new java.io.File(localPath);
				file = insertFile(driveService, localFolder.getName(),
						localFolder.getName(), remotePath, folderMimeType, null);
				if (file != null) {
					folderCreated = true;
				} else {
					errorMessage = FileBrowserFragment
							.getLocalizedString(StringIds.CREATE_FOLDER_ERROR);
				}
				break;

			case UPLOAD:
				try {
					String backupId = null;
					String remoteId;
					// A "Google Drive/..." path is resolved to an id, and the id under its backup
					// name is looked up for the overwrite case; otherwise the saved id, or
					// remotePath itself, is taken as the Drive id.
					if(remotePath.startsWith("Google Drive")) {
						remoteId = resolvePath(remotePath);
						backupId = findPathId(AppUtils.toBackupName(remotePath));
					} else if (savedFileId.length() > 0)
						remoteId = savedFileId;
					else
						remoteId = remotePath;

					// The target's metadata chooses the branch: a folder receives a new file, and
					// a file is either overwritten with a backup or updated in place.
					file = driveService.files().get(remoteId).execute();

					if (isFolder(file)) {
						java.io.File localFile = new java.io.File(localPath);
						// If the local file is missing nothing is uploaded, and the break skips
						// setting success.
						if (localFile.exists()) {
							File updatedFile = insertFile(driveService,
									localFile.getName(), localFile.getName(),
									remoteId, getMimeType(localFile),
									localPath);
							if (updatedFile == null) {
								errorMessage = FileBrowserFragment
										.getLocalizedString(StringIds.ERROR_MESSAGE);
								success = false;
								break;
							}
							savedFileId = updatedFile.getId();
							success = true;
						}
						break;
					} else if (overwrite) {

						// Order matters: the old backup is deleted before the current file takes
						// the backup name, then the local file is inserted under the original
						// title into the current file's first parent.
						log += "delete file begin;";
						if (backupId != null) {
							Log.d("google", "bak file id=" + remoteId);

							deleteFile(driveService, backupId);
						} else {
							log += ".bak not found";
						}
						log += "delete file end;";

						log += "rename begin;";
						renameFile(driveService, remoteId,
								AppUtils.toBackupName(file.getTitle()));
						log += "rename end;";

						log += "save File begin;";
						java.io.File localFile = new java.io.File(localPath);
						if (insertFile(driveService, file.getTitle(),
								file.getTitle(), file.getParents().get(0)
										.getId(), getMimeType(localFile),
								localPath) == null) {
							errorMessage = FileBrowserFragment
									.getLocalizedString(StringIds.ERROR_MESSAGE);
							success = false;
							break;
						}

						log += "save File end;";

					} else {
						// Without a download URL the content is not replaced in place, and the
						// upload is reported as unavailable.
						if (file.getDownloadUrl() == null) {
							errorMessage = FileBrowserFragment
									.getLocalizedString(StringIds.ERROR_MESSAGE);
							errorMessage += FileBrowserFragment
									.getLocalizedString(StringIds.DOWNLOAD_UNAVAILABLE);
							success = false;
							break;
						}

						// When only a path was given, its resolved id becomes the update target.
						if (remoteId.length() != 0 && savedFileId.length() == 0)
							savedFileId = remoteId;
						if (updateFile(savedFileId, localPath) == null) {
							success = false;
							break;
						}
					}
					success = true;
				} catch (Exception e) {
					log += "Exception;";

					errorMessage = FileBrowserFragment
							.getLocalizedString(StringIds.ERROR_MESSAGE);
					errorMessage += e;
					success = false;
				}
				break;

			case DOWNLOAD:
				// Uses the id passed to the constructor.
				downloadFile(savedFileId);
				break;

			case INTO:
				// Unlike DIR, folderPath here is a path that is first resolved to an id.
				destFolderId = resolvePath(folderPath);
				items = listFolder(destFolderId);
				if (errorMessage != null)
					result = 1;
				break;

			case DOWNLOAD_NOID:
				try {
					// A null id or any exception returns 1 at once; exceptions also set
					// errorMessage.
					savedFileId = resolvePath(remotePath);
					if(savedFileId != null) {
						downloadFile(savedFileId);
					} else {
						return 1;
					}
				} catch (Exception e) {
					errorMessage = FileBrowserFragment
							.getLocalizedString(StringIds.ERROR_MESSAGE);
					errorMessage += e;
					return 1;
				}
				break;

			case DELETE_FILE:
				destFolderId = remotePath;
				try {
					// An unresolved path is logged and reported as a failure without a delete
					// call.
					destFolderId = resolvePath(remotePath);
					if(destFolderId == null) {
						success = false;
						log += remotePath + "NOT found;";
						break;
					}
					deleteFile(driveService, destFolderId);
					success = true;
				} catch (IOException e) {
					log += "delete error;";
					errorMessage = "" + e;
					success = false;
				}
				break;

			case RENAME:
				// renameFile sets success itself.
				renameFile(driveService, renameFileId, renameNewTitle);
				break;
			}
		} catch (Exception e) {
			errorMessage = FileBrowserFragment.getLocalizedString(StringIds.ERROR_MESSAGE);
			errorMessage += e;
			result = 1;
		}

		return result;
	}

	/**
	 * List all files contained in the given folder.
	 * 
	 * @param folderId
	 *            ID of the folder, or "all" for all files.
	 * @return List of File resources, {@code null} if authentication failed.
	 */
	private List<File> listFolder(String folderId) {
		List<File> result = new ArrayList<File>();
		Drive.Files.List request = null;
		try {
			request = driveService.files().list();
			// Without the "all" marker the query keeps only untrashed children, e.g. "'abc' in
			// parents and trashed = false" for folder id abc.
			if (!(folderId.equals(allFilesId)))
				request.setQ("'" + folderId
						+ "' in parents and trashed = false");
		} catch (IOException e) {
			errorMessage = FileBrowserFragment.getLocalizedString(StringIds.ERROR_MESSAGE);
			errorMessage += e.getMessage();
		}

		if (request == null)
			return result;

		// Pages are fetched until the next page token is null or empty, and each page's items are
		// appended.
		do {
			try {
				FileList files = request.execute();

				result.addAll(files.getItems());
				request.setPageToken(files.getNextPageToken());
			} catch (IOException e) {
				// A message starting with "401" aborts with null; other errors keep the pages
				// already gathered and clear the token to end the loop.
				String message = e.getMessage();
				if (message != null && message.startsWith("401"))	
					return null; // return null. Authentication failed
				
				errorMessage = FileBrowserFragment.getLocalizedString(StringIds.ERROR_MESSAGE);
				errorMessage += e;
				request.setPageToken(null);
			}
		} while (request.getPageToken() != null
				&& request.getPageToken().length() > 0);

		return result;
	}

	/**
	 * Fetches metadata for the download URL and the file's id, then writes the content to
	 * localPath, replacing any existing file; success and errorMessage carry the outcome.
	 */
	private void downloadFile(String fileId) {
		try {
			File file = driveService.files().get(fileId).execute();
			this.fileId = file.getId();

			InputStream stream = openDownloadStream(driveService, file);
			if (stream != null) {
				java.io.File localFile = new java.io.File(localPath);
				// Copies one byte per read call; both streams are closed even if a read or write
				// throws.
				try (InputStream input = stream;
						FileOutputStream fileoutputstream = new FileOutputStream(localFile)) {
					int data;
					while ((data = input.read()) != -1) {
						fileoutputstream.write(data);
					}
				}
				success = true;
			} else {
				success = false;
				errorMessage = FileBrowserFragment
						.getLocalizedString(StringIds.ERROR_MESSAGE);
				errorMessage += FileBrowserFragment
						.getLocalizedString(StringIds.DOWNLOAD_UNAVAILABLE);
			}
		} catch (FileNotFoundException lex) {
			success = false;
			errorMessage = FileBrowserFragment.getLocalizedString(StringIds.ERROR_MESSAGE);
			errorMessage += lex;
		} catch (IOException ex) {
			success = false;
			errorMessage = FileBrowserFragment.getLocalizedString(StringIds.ERROR_MESSAGE);
			errorMessage += ex;
		} catch (Exception ex) {
			success = false;
			errorMessage = FileBrowserFragment.getLocalizedString(StringIds.ERROR_MESSAGE);
			errorMessage += ex;
		}
	}

	/**
	 * Walks the path one level at a time from rootId and matches titles exactly, taking the first
	 * match. Returns null if any part is missing or cannot be listed, or the path does not start
	 * with "Google Drive".
	 */
	private static String findPathId(String pathSep) {
		Log.d("google", pathSep);

		String[] pathParts = pathSep.split("/");
		if (pathParts[0].equals("Google Drive")) {
			if (pathParts.length == 1)
				return GoogleDriveStorage.rootId;

			String currentOrigin = GoogleDriveStorage.rootId;
			for (int i = 1; i < pathParts.length; i++) {
				try {
					String fileName = pathParts[i];
					Vector<File> items = new Vector<File>();
					Drive.Files.List request;
					// Each level lists the current folder's untrashed children with one request
					// and checks only that response's items, using the shared static client.
					String query = "'" + currentOrigin
							+ "' in parents and trashed = false";
					request = driveService.files().list().setQ(query);
					FileList files = request.execute();

					items.addAll(files.getItems());

					File remoteFile = null;
					for (File file : items) {
						String filename = file.getTitle();
						if (filename.equals(fileName)) {
							remoteFile = file;
							break;
						}
					}

					String fileId = null;
					if (remoteFile != null)
						fileId = remoteFile.getId();

					if (fileId == null) {
						Log.d("google", "file not found. ");
						return null;
					} else if (i == pathParts.length - 1) {
						Log.d("google", "file " + pathParts[i]
								+ " found. id=" + fileId);
						return fileId;
					} else {
						Log.d("google", "file " + pathParts[i]
								+ " found. id=" + fileId);
						currentOrigin = fileId;
						continue;
					}
				} catch (IOException ex) {
					Log.d("google", "findPathId failed.");
					return null;
				}
			}
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// params are ignored; all inputs come from the constructors.
		return executeOperation();
	}

	@Override
	public final void onPostExecute(Object obj) {
		// Runs on the UI thread with the code from executeOperation; every branch ends by hiding
		// the progress shown in onPreExecute.
		int rc = (Integer) obj;
		switch (operation) {
		case DIR:
		case INTO:
			if (rc == 0) {
				folderRows = new Vector<String[]>();
				fileRows = new Vector<String[]>();

				if (operation == FileOperation.INTO) {
					// INTO resolved a path, so the listener also receives its segments and ids.
					listener.restoreFolderIds(pathParts, pathIds);
				}

				if (items != null) {
					for (File file : items) {
						String[] row = new String[3];
						row[0] = file.getTitle();
						// Folder rows show only the modification time; file rows show size and
						// time through formatInfo.
						if (isFolder(file)) {
							DateTime timest = file.getModifiedDate();
							row[1] = AppUtils.formatTimestamp(timest.getValue());
							row[2] = file.getId();
							folderRows.add(row);
						} else {
							Long timest = file.getModifiedDate().getValue();
							row[1] = FileBrowserFragment.formatInfo(file.getFileSize(), timest);
							row[2] = file.getId();
							fileRows.add(row);
						}
					}
				}
				listener.showHistory(folderRows, fileRows);
			} else if (rc == 401) {
				listener.release();
			} else {
				// The generic localized message replaces the detailed errorMessage before it is
				// shown.
				errorMessage = FileBrowserFragment
						.getLocalizedString(StringIds.ERROR_MESSAGE);
				AppUtils.showMessage(errorMessage);
			}
			break;

		case CREATEFOLDER:
			if (folderCreated) {

			} else {
				AppUtils.logDebug(errorMessage);
			}
			break;

		case UPLOAD:
			Log.d("google", log);
			if (success) {
				// cancelFileDialog gets 1 on success and 0 on failure.
				MainGarleRaClass.thisClass.cancelFileDialog(1);
			} else {
				AppUtils.showMessage(errorMessage);
				MainGarleRaClass.thisClass.cancelFileDialog(0);
			}
			break;

		case DOWNLOAD:
			if (success) {
				listener.navigateTo(localPath, fileId);
			} else {
				if (errorMessage.equals(fileNotFoundMarker)) {
					AppUtils.showMessage(FileBrowserFragment
							.getLocalizedString(StringIds.FILE_NOT_FOUND));
					MainGarleRaClass.thisClass.cancelFileDialog(0);
				} else {
					AppUtils.showMessage(errorMessage);
					MainGarleRaClass.thisClass.cancelFileDialog(0);
				}
			}
			break;

		case DOWNLOAD_NOID:
			if (success) {
				// Passes the segments and ids from resolvePath along with the local path and file
				// id.
				listener.goUp(localPath, fileId, pathParts, pathIds);
			} else {
				AppUtils.showMessage(errorMessage);
				MainGarleRaClass.thisClass.cancelFileDialog(0);
			}
			break;

		case DELETE_FILE:
		case RENAME:
			if (success) {
				listener.dismissPending(success);
			} else {
				if (fileNotFoundMarker.equals(errorMessage))
					AppUtils.showMessage(FileBrowserFragment
							.getLocalizedString(StringIds.FILE_NOT_FOUND));
				else
					AppUtils.showMessage(errorMessage);
			}
			break;
		}
		FileBrowserFragment.hideProgress();
	}

	@Override
	protected final void onPreExecute() {
		// Shown before the background work starts; onPostExecute hides it.
		FileBrowserFragment.showProgress(StringIds.PROGRESS_MESSAGE);
	}
}
