/*
 * Runs one Evernote operation off the UI thread for a file browser and hands the outcome to an
 * EvernoteStorage listener. A task is built with a NoteCommand, either through the public
 * constructor or the delete and rename factories, and setters may add names or paths.
 * doInBackground then dispatches through executeOperation to one worker method. Workers leave
 * their results in shared fields: headerRows and dataRows for listings, downloadedFile, title,
 * guid and hash for transfers, and failed, status and resultCode for outcomes. onPostExecute reads
 * these fields on the UI thread to choose a listener callback. Remote items are addressed by slash
 * paths such as "/notebook/note/resource" and resolved by exact name in findNote, and many
 * EDAMUserException handlers fall back to performAction.
 */
package garlera.applications.filemanager.connection;

import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;

import com.evernote.edam.error.EDAMNotFoundException;
import com.evernote.edam.error.EDAMSystemException;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.edam.notestore.NoteFilter;
import com.evernote.edam.notestore.NoteMetadata;
import com.evernote.edam.notestore.NoteStore;
import com.evernote.edam.notestore.NotesMetadataResultSpec;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.type.Resource;
import com.evernote.edam.type.ResourceAttributes;
import com.evernote.edam.type.User;
import com.evernote.edam.userstore.AuthenticationResult;
import com.evernote.edam.userstore.UserStore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.MainGarleRaClass;
import garlera.applications.allmakers.StringIds;
import garlera.applications.filemanager.FileBrowserFragment;
import garlera.applications.filemanager.FileItemView;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TTransportException;

public class NoteSyncTask extends AsyncTask {

	/**
	 * Used by getClient only when there is no OAuth session; it is built by performAction after a
	 * login or from the session's user id.
	 */
	private NoteStore.Client noteStoreClient;
	private UserStore.Client userStore;
	/**
	 * Returned by getAuthToken only when session is null, so it must come from performAction's
	 * login before use in that mode.
	 */
	private String authToken;
	private User user;
	private String guid;
	private String hash;
	private String mimeType;
	private String notePath;
	private String localFilePath;
	private String title;
	/**
	 * Set by any worker on a connection, service or lookup error; onPostExecute uses it to choose
	 * between an error message and the normal result.
	 */
	private boolean failed;
	/**
	 * Written by the create and upload paths and compared with RESULT_OK and RESULT_NO_NOTE in
	 * onPostExecute; it starts at 0, which matches no constant except RESULT_FAILED.
	 */
	public Integer resultCode;
	private String noteTitle;
	private boolean authenticated;
	private NoteCommand operation;
	private String operationArg;
	private String notebookName;
	private EvernoteStorage listener;
	/**
	 * Rows of three strings. Notebook and note listings, and the ".." back entry, go into
	 * headerRows as {label, guid, guid}. Attachments go into dataRows as {file name, size info,
	 * resource guid}.
	 */
	private Vector<String[]> headerRows;
	private Vector<String[]> dataRows;
	private com.evernote.client.oauth.android.OAuthContext session;
	/**
	 * These are set to empty strings in both constructors, and nothing else in this class changes
	 * them before performAction passes them to authenticate.
	 */
	private String oauthToken;
	private String oauthTokenSecret;
	private String pendingGuid;
	private File downloadedFile;
	private String remotePath;
	/**
	 * Holds 0, STATUS_MISSING_GUID or STATUS_NOT_FOUND, and is read only in onPostExecute.
	 */
	private int status;
	/**
	 * Target path and new path for DELETE and RENAME; performAction reads them again when it
	 * reruns either step.
	 */
	private String itemPath, newName;
	/**
	 * When true, listResources leaves out the ".." row that leads back to the notebook.
	 */
	private boolean isRoot;
	/**
	 * Expected to be a FileItemView, whose item data holds the resource guid that deleteItem
	 * passes to deleteResource.
	 */
	private View view;
	/**
	 * Limits performAction to one reconnect per task; a second call sets failed instead of
	 * retrying.
	 */
	private boolean retried;

	// consumer credentials, used for the login without an OAuth session
	public static String consumerKey;
	public static String consumerSecret;

	// result
	public static Integer RESULT_OK = 1;
	/**
	 * These are Integer constants, and onPostExecute compares resultCode against them with ==.
	 */
	public static Integer RESULT_FAILED = 0;
	public static Integer RESULT_NO_NOTE = 2;

	// error codes
	public static Integer STATUS_NOT_FOUND = 100;
	/**
	 * STATUS_MISSING_GUID is set by listNotes for an empty notebook guid, and STATUS_NOT_FOUND by
	 * reopenNote when the note or the named attachment is missing.
	 */
	public static Integer STATUS_MISSING_GUID = 5;
	
	/**
	 * Used only by the delete and rename factories, which set operation after construction;
	 * operation must be non-null before execute, because onPreExecute switches on it.
	 */
	private NoteSyncTask(EvernoteStorage listener, com.evernote.client.oauth.android.OAuthContext session){
		// basic init
		failed = false;
		resultCode = 0;		
		status = 0;
		authenticated = false;
		headerRows = null;
		dataRows = null;
		oauthToken = "";
		oauthTokenSecret = "";
		pendingGuid = null;
		isRoot = false;
		view = null;
		// params
		this.session = session;
		this.listener = listener;
	}
	
	/**
	 * par is cast to String, so any other type throws ClassCastException here. Depending on the
	 * command, it is a notebook guid, a note guid or a note path.
	 */
	public NoteSyncTask(EvernoteStorage listener, com.evernote.client.oauth.android.OAuthContext session, NoteCommand command, Object par, boolean root) {
		// basic init
		failed = false;
		resultCode = 0;		
		status = 0;
		authenticated = false;
		headerRows = null;
		dataRows = null;
		oauthToken = "";
		oauthTokenSecret = "";
		pendingGuid = null;
		isRoot = false;
		view = null;
		// params
		this.session = session;
		this.listener = listener;
		operation = command;
		operationArg = (String)par;
		isRoot = root;
	}

	/**
	 * Directory under external storage that is passed to every HttpTransport2 created in
	 * performAction.
	 */
	public static File getAppDirectory(){
		File file = new File(Environment.getExternalStorageDirectory(), "/Fabrikam/");
		return file;
	}
	
	/**
	 * Builds the attachment markup written into note content, in the form <div><en-media
	 * hash="HEX" type="MIME"/></div>. The hex comes from the resource's body hash, while the type
	 * comes from the mimeType field rather than from the resource, so uploadResource sets mimeType
	 * first.
	 */
	private String buildMediaTag(Resource media){
		String result = "<div>";
		
		result += "<en-media hash=\"" + HashUtil.toHex(media.getData().getBodyHash()) + "\"";
		result += " type=\"" + mimeType  + "\"";
		
		result += "/></div>";
		return result;
	}
	
	/**
	 * The view and path are kept in fields and used when executeOperation reaches DELETE; the same
	 * fields serve a retry through performAction.
	 */
	public static NoteSyncTask createDeleteTask(EvernoteStorage listener, com.evernote.client.oauth.android.OAuthContext session, View view, String path){
		NoteSyncTask result = new NoteSyncTask(listener, session);
		
		result.operation = NoteCommand.DELETE;
		result.view = view;
		result.itemPath = path;
		
		return result;
	}
	
	public static NoteSyncTask createRenameTask(EvernoteStorage listener, com.evernote.client.oauth.android.OAuthContext session, View view, String path, String newName){
		NoteSyncTask result = new NoteSyncTask(listener, session);
		
		result.operation = NoteCommand.RENAME;
		result.view = view;
		result.itemPath = path;
		result.newName = newName;
		
		return result;
	}
	
	/**
	 * Splitting a leading-slash path yields an empty first element, so "/nb/note" has 3 elements
	 * and deletes the note by the guid found through findNote, while "/nb/note/file" has 4 and
	 * deletes the attachment through deleteResource. A notebook path with 2 elements, or any other
	 * shape, changes nothing and leaves failed false.
	 */
	private void deleteItem(View view, String path){
		// path is of the kind /testnotebook/testnote/testres
		// so first parse the path via '/'
		
		assert(view != null && path != null);
		
		FileItemView currentItem = (FileItemView)view;
		// For attachments, the resource guid comes from the list item's data, not from the path
		// text.
		String realPath = (String) currentItem.getItem().getData();
		
		String[] elements = path.split("/");
		
		if (elements.length == 3){
			// A note
			try {
				// delete a note
				if (getClient() != null){					
					Note target = findNote(path);
					if (target == null){
						failed = true;
						return;
					}
					
					getClient().deleteNote(getAuthToken(), target.getGuid());
				}
			} catch (EDAMUserException e) {
				// On an auth error, the DELETE is rerun after a reconnect using the itemPath
				// field; the null argument is not read for DELETE.
				performAction(NoteAction.DELETE, null);
			} catch (EDAMSystemException e) {
				failed = true;
			} catch (EDAMNotFoundException e) {
				failed = true;
			} catch (TException e) {
				failed = true;
			}
		}
		else if (elements.length == 4){
			deleteResource(realPath);
		}		
	}
	
	/**
	 * The element count of the old path chooses the target: 2 renames a notebook, 3 renames a
	 * note's title, and 4 renames an attachment through renameNote. newPath must have at least as
	 * many elements as path, or the index lookups throw.
	 */
	private void renameItem(View view, String path, String newPath){
		// path is of the kind /testnotebook/testnote/testres
		// so first parse the path via '/'
		assert(view != null && path != null && newPath != null);
		
		String[] elements = path.split("/");
		if (elements.length == 2){
			// A notebook
			renameNotebook(path, newPath);
		}
		else if (elements.length == 3){
			// A note
			String[] coll = newPath.split("/");
			// For example, "/nb/old" renamed to "/nb/new" splits into {"", "nb", "new"}, so the
			// note title becomes "new".
			String newName = coll[2];
			
			try {
				// rename a note
				Note target = findNote(path);
				if (target == null){
					failed = true;
					return;
				}
				target.setTitle(newName);
				getClient().updateNote(getAuthToken(), target);
				
			} catch (EDAMUserException e) {
				performAction(NoteAction.RENAME, "");
			} catch (EDAMSystemException e) {
				failed = true;
			} catch (EDAMNotFoundException e) {
				failed = true;
			} catch (TException e) {
				failed = true;
			}
		}
		else if (elements.length == 4){
			renameNote(path, newPath);
		}		
	}
	
	/**
	 * This method rebuilds the note store client and then re-runs the action. It is called from
	 * most operations when they catch EDAMUserException, so a failed step is retried once after a
	 * fresh connection or login.
	 */
	private void performAction(NoteAction action, String path){
		HttpTransport2 transport = null;

		// the step is re-run once; a second auth error ends it as a failure
		if (retried){
			failed = true;
			return;
		}
		retried = true;

		// With a session, the user id and token come from the session. A client is still built
		// here, but getClient keeps preferring session.createClient while a session is set.
		if (this.session != null){
			// get the note store and create the Note					
			String userIdStr = "" + session.getSession().getUserId(); 

			// Have access to the client
			String auth = session.getToken();
			try {
				user = new User();
				user.setUsername(userIdStr);
				this.authToken = auth;

				// Create the main URL
				String theURL = "https://www.evernote.com/edam/note/" + userIdStr;

				// let's create the transmit
				transport = new HttpTransport2(theURL,
						"Fabrikam Suite (Android) 1.22",
						NoteSyncTask.getAppDirectory());

				TBinaryProtocol prot = new TBinaryProtocol(transport);

				noteStoreClient = new NoteStore.Client(prot, prot);

			} catch (TTransportException e1) {
				failed = true;										
			}
		}
		else {
			// Without a session, the step logs in through the user store. It checks the protocol
			// version, authenticates with the stored token pair and consumer credentials, and then
			// builds the note store client from the returned user id.
			try {
				transport = new HttpTransport2(
						"https://www.evernote.com/edam/user",
						"Fabrikam Suite (Android) 1.22",
						NoteSyncTask.getAppDirectory());						
			} catch (TTransportException e1) {
				failed = true;										
			}

			if (transport != null) {
				TBinaryProtocol prot = new TBinaryProtocol(transport);

				userStore = new UserStore.Client(prot, prot);					

				boolean versionOK = false;
				try {
					versionOK = userStore.checkVersion("HelloEDAM/1.0 Android/2.2");
				} catch (TException e1) {
				}

				// A failed or throwing version check skips the login entirely, and the action
				// below is rerun with whatever client already exists.
				if (versionOK) {						
					AuthenticationResult authResult = null;
					boolean loggedIn = false;
					try {
						authResult = userStore
								.authenticate(oauthToken,
										oauthTokenSecret,
										NoteSyncTask.consumerKey,
										NoteSyncTask.consumerSecret);

						authenticated = true;
						loggedIn = true;
					} catch (EDAMUserException e) {
						// A rejected login only clears authenticated; failed is set by the rerun
						// step if it cannot proceed.
						authenticated = false;
					} catch (EDAMSystemException e) {
						failed = true;
					} catch (TException e) {
						failed = true;
					}

					if (loggedIn) {						
						// get the note store and create the Note					
						user = authResult.getUser();
						// Have access to the client
						authToken = authResult.getAuthenticationToken();
						
						String userIdStr = "" + this.user.getId();

						// Create the main URL
						String theURL = "https://www.evernote.com/edam/note/"
								+ userIdStr;

						// let's create the transmit
						transport = null;
						try {
							transport = new HttpTransport2(theURL,
									"Fabrikam Suite (Android) 1.22",
									NoteSyncTask.getAppDirectory());
						} catch (TTransportException e1) {
							failed = true;										
						}

						if (transport != null) {
							TBinaryProtocol noteProt = new TBinaryProtocol(transport);

							noteStoreClient = new NoteStore.Client(noteProt, noteProt);
						}
					}
				}
			}
		}
		
		// Reruns the interrupted step. If that step hits another auth error, it calls back in
		// here, finds retried set, and ends with failed.
		switch(action){
		case GETNOTEBOOK:
			listNotebooks();
			break;
		case GETNOTE:
			// GETNOTE is rerun only when a non-empty notebook guid is passed in; an empty one
			// leaves the listing as it was.
			if (path.length() != 0)
				listNotes(path);
			break;
		case GETRESOURCE:
			listResources(path);
			break;
		case UPLOAD:
			uploadResource();
			break;
		case REOPEN:
			reopenNote();
			break;
		case GOINTONOTE:
			goIntoNote();
			break;
		case RENAME:
			// RENAME and DELETE read the view and path fields, so the path argument is ignored for
			// them.
			renameItem(view, itemPath, newName);
			break;
		case DELETE:
			deleteItem(view, itemPath);
			break;
		}
	}
	
	/**
	 * Fresh vectors are created on each call, so a rerun through performAction replaces any
	 * partial list. If no client is available, the vectors keep their earlier values, which may be
	 * null.
	 */
	private void listNotebooks(){
		if (getClient() != null){
			headerRows = new Vector<String[]>();
			dataRows = new Vector<String[]>();
			
			try {
				List<Notebook> notebooks = getClient().listNotebooks(getAuthToken());
				Iterator<Notebook> itera = notebooks.listIterator();
				
				while (itera.hasNext()){
					Notebook notebook = itera.next();						
					// The guid appears twice because every header row keeps the {label, type or
					// state, id} layout that the listener loads.
					String[] data = {notebook.getName(), notebook.getGuid(), notebook.getGuid()};
					// we bind labels to type, the state of the object, and the real id in the document
					// that we use for loading stuff
					headerRows.add(data);
				}
			} catch (EDAMSystemException e) {
				failed = true;
			} catch (TException e) {
				failed = true;
			} catch (EDAMUserException e) {
				performAction(NoteAction.GETNOTEBOOK, "");
			}					
		}		
	}

	/**
	 * Renames an attachment. The fourth element of each path is the file name; for example,
	 * "/nb/note/a.txt" to "/nb/note/b.txt" renames the first resource named a.txt and saves the
	 * whole note. If no resource matches, nothing is saved and failed stays false.
	 */
	private void renameNote(String path, String newPath){
		String[] coll = newPath.split("/");
		String newName = coll[3];
		String[] elements = path.split("/");
		String name = elements[3];
		
		try {
			Note note = findNote(path);
			if (note == null){
				failed = true;
				return;
			}

			List<Resource> list = note.getResources();

			if (list != null){
				Iterator<Resource> itera = list.iterator();

				while(itera.hasNext()){
					Resource res = itera.next();
					ResourceAttributes attributes = res.getAttributes();

					if (name.equals(attributes.getFileName())){
						attributes.setFileName(newName);
						
						res.setAttributes(attributes);
						
						// Only the modified attributes on the fetched note are sent back, and the
						// loop stops at the first match.
						getClient().updateNote(getAuthToken(), note);

						break;
					}
				}
			}
		} catch (EDAMUserException e) {
			performAction(NoteAction.RENAME, "");					
		} catch (EDAMSystemException e) {
			failed = true;
		} catch (EDAMNotFoundException e) {
			failed = true;
		} catch (TException e) {
			failed = true;		
		}		
	}
	
	/**
	 * The second element of each path is the notebook name. The first notebook whose name matches
	 * exactly is renamed; if none matches, nothing changes and failed stays false.
	 */
	private void renameNotebook(String path, String newPath){
		String[] coll = newPath.split("/");
		String newName = coll[1];
		String[] elements = path.split("/");
		String name = elements[1];
		
		try {
			if (getClient() == null){
				failed = true;
				return;
			}
			List<Notebook> notebooks = getClient().listNotebooks(getAuthToken());
			Iterator<Notebook> itera = notebooks.listIterator();
			Notebook target = null;

			while (itera.hasNext()){
				Notebook notebook = itera.next();						
				if (notebook.getName().equals(name)){
					target = notebook;					
					break;
				}
			}

			if (target != null){
				target.setName(newName);
				getClient().updateNotebook(this.getAuthToken(), target);

				// reset		
				this.view = null;
				this.itemPath = null;
				this.newName = null;
			}

		} catch (EDAMUserException e) {
			performAction(NoteAction.RENAME, "");					
		} catch (EDAMSystemException e) {
			failed = true;
		} catch (EDAMNotFoundException e) {
			failed = true;
		} catch (TException e) {
			failed = true;		
		}
	}
	
	/**
	 * The session takes priority, and each call creates a new client from it. If creating the
	 * client throws, failed is set and the code falls back to noteStoreClient, which may be null.
	 */
	private NoteStore.Client getClient(){
		// OAuth
		if (this.session != null){
			try {
				return session.createClient();
			} catch (TTransportException e) {
				failed = true;
				e.printStackTrace();
			}
		}
		
		return noteStoreClient;
	}
	
	/**
	 * An empty guid records STATUS_MISSING_GUID for onPostExecute but still runs the query. Each
	 * note becomes a header row {title, guid, guid}, and dataRows stays empty.
	 */
	private void listNotes(String guid){
		if (guid.length() == 0)
			this.status = NoteSyncTask.STATUS_MISSING_GUID;

		if (getClient() != null){
			headerRows = new Vector<String[]>();
			dataRows = new Vector<String[]>();
			
			try {
				NotesMetadataResultSpec spec = new NotesMetadataResultSpec();
				spec.setIncludeTitle(true);
				NoteFilter filter = new NoteFilter();
				filter.setNotebookGuid(guid);
				Iterator<NoteMetadata> itera = getClient().findNotesMetadata(getAuthToken(), filter, spec).getNotesIterator();
				
				while (itera.hasNext()){
					NoteMetadata note = itera.next();						
					String[] data = {note.getTitle(), note.getGuid(), note.getGuid()};
					// we bind labels to type, the state of the object, and the real id in the document
					// that we use for loading stuff
					headerRows.add(data);
				}
			} catch (EDAMUserException e) {
				// The guid is passed along so that the rerun lists the same notebook.
				performAction(NoteAction.GETNOTE, guid);
			} catch (EDAMNotFoundException e) {
				failed = true;
			} catch (EDAMSystemException e) {
				failed = true;
			} catch (TException e) {
				failed = true;
			}					
		}		
	}
	
	/**
	 * Follows the same priority as getClient, so the token and the client always come from the
	 * same source.
	 */
	private String getAuthToken(){
		if (this.session != null){
			return session.getToken();
		}
		return authToken;
	}

	
	/**
	 * Lists the attachments of the note with this guid. Unless isRoot is set, a ".." row carrying
	 * the notebook guid comes first, so the browser can step back up.
	 */
	private void listResources(String guid){		
		
		if (getClient() != null){
			headerRows = new Vector<String[]>();
			dataRows = new Vector<String[]>();
			
			try {
				Note note = getClient().getNote(getAuthToken(), guid, false);

				if (this.isRoot == false){
					String[] back = {"..", note.getNotebookGuid(), note.getNotebookGuid()};
					headerRows.add(back);
				}
				
				List<Resource> resources = note.getResources();

				if (resources != null){
					Iterator<Resource> itera = resources.iterator();

					while (itera.hasNext()){
						Resource res = itera.next();						
						String sizeInfo = FileBrowserFragment.formatSizeInfo(res.getData().getSize(), res.getAttributes().getTimestamp());						
						String[] data = {res.getAttributes().getFileName(), sizeInfo, res.getGuid()};

						// Resources without a file name are left out of the listing.
						if (data[0] != null) {
							// we bind labels to type, the state of the object, and the real id in the document
							// that we use for loading stuff
							dataRows.add(data);
						}
					}
				}					
			} catch (EDAMUserException e) {
				performAction(NoteAction.GETRESOURCE, guid);					
			} catch (EDAMNotFoundException e) {
				failed = true;
			} catch (EDAMSystemException e) {
				failed = true;
			} catch (TException e) {
				failed = true;		
			}
		}		
	}	
	
	/**
	 * This method expects paths like "/notebook/note" or "/notebook/note/resource". Because of the
	 * leading slash, split yields an empty first element, so there are 3 or 4 elements. Any other
	 * shape, an unknown notebook or an unknown note name returns null, as does a missing client,
	 * which also sets failed. Names are compared exactly,
	 * and the first match wins.
	 */
	private Note findNote(String path) throws EDAMUserException, EDAMSystemException, EDAMNotFoundException, TException {
		// path is of the kind /testnotebook/testnote/testres
		// so first parse the path via '/'
		String filteredPath = path;
		// For example, "/Work/Plan" gives {"", "Work", "Plan"} and "/Work/Plan/a.pdf" gives 4
		// elements; the resource name is not used here.
		String[] elements = filteredPath.split("/");

		//elements[0] root part
		//elements[1] name of notebook
		//elements[2] name of note
		//elements[3] name of resource (can be missing)
		
		if (elements.length == 4 || elements.length == 3){
			String notebook = elements[1];
			String note = elements[2];
			
			if (getClient() == null){
				failed = true;
				return null;
			}
			List<Notebook> notebooks = getClient().listNotebooks(getAuthToken());
			Iterator<Notebook> itera = notebooks.listIterator();
			Notebook target = null;

			while (itera.hasNext()){
				Notebook notebookCandidate = itera.next();						
				
				if (notebookCandidate.getName().equals(notebook)){
					target = notebookCandidate;					
					break;
				}
			}			

			if (target != null){
				// we have a target
				NoteFilter filter = new NoteFilter();
				filter.setNotebookGuid(target.getGuid());		

				NotesMetadataResultSpec spec = new NotesMetadataResultSpec();
				spec.setIncludeTitle(true);

				// Only the metadata this query returns is searched, and titles are compared
				// exactly.
				Iterator<NoteMetadata> itera2 = getClient().findNotesMetadata(getAuthToken(), filter, spec).getNotesIterator();

				while (itera2.hasNext()){
					NoteMetadata noteCandidate = itera2.next();
					if (noteCandidate.getTitle().equals(note)){
						// we have the desired note
						String noteGuid = noteCandidate.getGuid();						
						
						Note theNote;
						// The note is fetched again by guid with the flag set to true; callers
						// then read its content and resources from this object.
						theNote = getClient().getNote(getAuthToken(), noteGuid, true);
						return theNote;
					}
				}
			}
		}		
		return null;
	}
	
	/**
	 * result stays 0 in every branch, so outcomes reach onPostExecute only through failed, status
	 * and resultCode.
	 */
	private Integer executeOperation(){
		Integer result = 0;
		switch (operation){
			case GETNOTEBOOKS:
				listNotebooks();					
				break;
			case GETNOTES:
				listNotes(operationArg);					
				break;
			case GETRESOURCESNOTE:
				listResources(operationArg);		
				break;
			case DOWNLOAD:
				downloadResource(operationArg);		
				break;
			case UPLOAD:
				uploadResource();
				break;
			case REOPEN:
				reopenNote();
				break;
			case GOINTONOTE:
				goIntoNote();
				break;
			case CREATENOTEBOOK:
				// Uses the name stored by setNotebookName. Any exception becomes RESULT_FAILED,
				// with no reconnect attempt.
				if (getClient() != null){
					try {			
						Notebook notebook = new Notebook();
						notebook.setName(this.notebookName);
						notebook = getClient().createNotebook(getAuthToken(), notebook);
						resultCode = RESULT_OK;
					} catch (Exception e) {
						resultCode = RESULT_FAILED;
					}
				}
				else resultCode = RESULT_FAILED;
				break;
			case CREATENOTE:
				// The title comes from setNoteTitle and the notebook guid from operationArg. The
				// body is a fixed ENML document with one paragraph.
				if (getClient() != null){
					try {			
						Note note = new Note();
						note.setTitle(noteTitle);
						note.setNotebookGuid(operationArg);
						note.setContent("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\"><en-note><p>This note was created with Fabrikam Suite Mobile for Android.</p></en-note>");
								
						note = getClient().createNote(getAuthToken(), note);
						resultCode = RESULT_OK;
					} catch (Exception e) {
						resultCode = RESULT_FAILED;
					}
				}
				else resultCode = RESULT_FAILED;
				break;						
			case DELETE:
				deleteItem(this.view, this.itemPath);
				break;
			case RENAME:
				renameItem(this.view, this.itemPath, this.newName);
				break;
		}
		
		return result;
	}
	
	/**
	 * Here operationArg is a note path resolved by findNote, not a guid. The ".." row is always
	 * added, and an unknown note leaves both row lists empty without setting failed.
	 */
	private void goIntoNote(){
		try {
			headerRows = new Vector<String[]>();
			dataRows = new Vector<String[]>();

			Note note = findNote(this.operationArg);

			if (note != null){
				String[] back = {"..", note.getNotebookGuid(), note.getNotebookGuid()};
				headerRows.add(back);

				List<Resource> resources = note.getResources();

				if (resources != null){
					Iterator<Resource> itera = resources.iterator();

					while (itera.hasNext()){
						Resource res = itera.next();						
						String sizeInfo = FileBrowserFragment.formatSizeInfo(res.getData().getSize(), res.getAttributes().getTimestamp());						
						String[] data = {res.getAttributes().getFileName(), sizeInfo, res.getGuid()};

						if (data[0] != null) {
							// we bind labels to type, the state of the object, and the real id in the document
							// that we use for loading stuff
							dataRows.add(data);
						}
					}
				}					
			}

		} catch (EDAMUserException e) {
			// GOINTONOTE reads operationArg again when rerun, so the empty path argument has no
			// effect.
			performAction(NoteAction.GOINTONOTE, "");					
		} catch (EDAMNotFoundException e) {
			failed = true;
		} catch (EDAMSystemException e) {
			failed = true;
		} catch (TException e) {
			failed = true;		
		}
	}
	
	/**
	 * Looks up the resource to learn its note, reloads that note, and finds the matching resource
	 * by guid. It then drops the resource from the list, strips its markup from the content, and
	 * saves the note. Inside the inner block an auth error only sets failed, while one from the
	 * first lookup triggers a reconnect.
	 */
	private void deleteResource(String guid){
		try {
			if (getClient() == null){
				failed = true;
				return;
			}
			Resource fileResource = getClient().getResource(getAuthToken(), guid);
			String id = fileResource.getNoteGuid();
			String resId = fileResource.getGuid();
			
			if (getClient() != null){
				try {
					Note theNote = null;
					theNote = getClient().getNote(getAuthToken(), id, true);

					List<Resource> resources = theNote.getResources();

					if (resources != null){
						// OK first search the image corresponding to RESID
						Iterator<Resource> itera = resources.iterator();
						Resource resource = null;

						while (itera.hasNext()){
							Resource candidate = itera.next();
							if (candidate.getGuid().equals(resId)){
								resource = candidate;
								break;
							}
						}

						if (resource != null) {
							resources.remove(resource);

							// we found the image
							// Build for deleting
							String content = theNote.getContent();
							String hash	= HashUtil.toHex(resource.getData().getBodyHash());
							String strToRemove = buildMediaTag(resource);

							// The hash is located in the current note body, and the tag removed is
							// the "<en-media ...>" that names it, with its enclosing "<div>" up to
							// the next "</div>" when it has the shape buildMediaTag writes. A body
							// that does not name the hash is kept as it is.
							int occur = content.indexOf(hash);

							if (occur >= 0){
								String before = content.substring(0, occur);
								String after = content.substring(occur, content.length());
								String newContent;
								// cut all before
								int div = before.lastIndexOf("<en-media");
								// Worked case: in content "<en-note><div><en-media
								// hash="ab"/></div></en-note>", the hash starts at 30 and
								// "<en-media" at 14, which is preceded by "<div>". before is cut
								// to "<en-note>", and after, cut just past "</div>", becomes
								// "</en-note>". The result is "<en-note></en-note>".
								boolean wrapped = before.startsWith("<div>", div - "<div>".length());
								before = before.substring(0, wrapped ? div - "<div>".length() : div);
								// The end is searched from the hash onward: the closing "</div>"
								// drops the en-media element and its wrapping div together, else
								// the element ends at its first ">".
								String end = wrapped ? "</div>" : ">";
								occur = after.indexOf(end);
								after = after.substring(occur + end.length(), after.length());
								
								newContent = before + after;
								theNote.setContent(newContent);
							}
							
							// delete
							resources.remove(resource);

							// now save back							
							getClient().updateNote(getAuthToken(), theNote);
						}
					}

				} catch (EDAMUserException e) {
					failed = true;
				} catch (EDAMSystemException e) {
					failed = true;
				} catch (EDAMNotFoundException e) {
					failed = true;
				} catch (TException e) {
					failed = true;					
				}
			}
			
		} catch (EDAMUserException e) {
			performAction(NoteAction.DELETE, null);
		} catch (EDAMSystemException e) {
			failed = true;
		} catch (EDAMNotFoundException e) {
			failed = true;
		} catch (TException e) {
			failed = true;
		}
		
	}
	
	/**
	 * Downloads an attachment named by the path set through setItemPath. For example, for
	 * "/nb/note/report.pdf" the note is found by path, and the first resource whose file name is
	 * "report.pdf" is downloaded.
	 */
	private void reopenNote(){
		try {
			// the resource is looked up by the last path element
			String[] elements = this.remotePath.split("/");
			String filePath = elements[elements.length - 1];

			// now we have the filepath			
			Note theNote = findNote(this.remotePath);

			if (theNote != null){
				List<Resource> resources = theNote.getResources();

				if (resources != null){
					// OK first search the image corresponding to RESID
					Iterator<Resource> itera = resources.iterator();
					String resGUID = null;

					while (itera.hasNext()){
						Resource resource = itera.next();
						String basename = resource.getAttributes().getFileName();

						if (filePath.equals(basename)){
							// we have the resource

							resGUID = resource.getGuid();
							break;
						}
					}

					if (resGUID != null) {
						// now do download
						this.downloadResource(resGUID);					
					}
					else {
						// A known note without the named resource also reports STATUS_NOT_FOUND, as
						// does a note with a null resource list.
						this.status = STATUS_NOT_FOUND;
						return;
					}
				}
				else this.status = STATUS_NOT_FOUND;

			}
			else this.status = STATUS_NOT_FOUND;
		} catch (EDAMUserException e) {
			performAction(NoteAction.REOPEN, null);															
		} catch (EDAMSystemException e) {
			failed = true;
		} catch (EDAMNotFoundException e) {
			failed = true;
		} catch (TException e) {
			failed = true;
		}
	}
	
	/**
	 * Writes the resource body to a temporary file named after the attachment. It records the note
	 * guid in title, the resource guid, and the hex body hash, which onPostExecute passes to
	 * listener.setPaths. Every error sets failed, with no reconnect attempt.
	 */
	private void downloadResource(String guid){
		if (getClient() != null){
			try {
				Resource fileResource = getClient().getResource(getAuthToken(), guid);											
				
				downloadedFile = FileBrowserFragment.createTempFile(fileResource.getAttributes()
						.getFileName());

				AppUtils.writeBytes(fileResource.getData().getBody(), downloadedFile);
				
				this.title = fileResource.getNoteGuid();
				this.guid = fileResource.getGuid();
				this.hash = HashUtil.toHex(fileResource.getData().getBodyHash());
			} catch (IOException e) {
				failed = true;
			} catch (EDAMUserException e) {
				failed = true;
			} catch (EDAMNotFoundException e) {
				failed = true;
			} catch (EDAMSystemException e) {
				failed = true;
			} catch (TException e) {
				failed = true;
			}
		}
		else failed = true;
	}
	
	/**
	 * notePath names the note and the attachment, for example "/nb/note/file.txt", and
	 * localFilePath is the file to send. A missing note yields RESULT_NO_NOTE; errors inside the
	 * inner block give RESULT_FAILED without a retry, while an auth error from findNote triggers a
	 * reconnect.
	 */
	private void uploadResource(){
		try {			
			Note note = findNote(notePath);
			
			if (note != null){
				InputStream is = null;
				File file;
				String localPath = localFilePath;				
				
				if (getClient() != null){
					try {					
						this.mimeType = "application/octet-stream";
						// The note's attachment named as the last part of notePath is replaced;
						// under another name the upload is added beside the others.
												
						String hashText = null;
						
						if (note.getResources() != null){
							// The name matched is the last element of notePath, while the new
							// attachment takes the local file's name.
							String resName = notePath.substring(notePath.lastIndexOf('/') + 1);
							List<Resource> resources = note.getResources();
							Resource target = null;

							Iterator<Resource> itera = resources.iterator();

							while (itera.hasNext()){
								target = itera.next();

								if (resName.equals(target.getAttributes().getFileName())){
									hashText = HashUtil.toHex(target.getData().getBodyHash());									
									resources.remove(target);
									break;
								}
							}													
						}					
						
						file = new File(localPath);

						is = new BufferedInputStream(new FileInputStream(localPath));
						// The bytes kept in bodyBytes come from HashUtil.md5Digest over the
						// stream, and hashKey is derived from them.
						byte[] bodyBytes = HashUtil.md5Digest(is);																								
						FileBody fileBody = new FileBody(bodyBytes, new File(localPath));
						is.close();
						
						String hashKey = HashUtil.toHex(bodyBytes);
						
						Resource resource = new Resource();
						resource.setData(fileBody);
						resource.setMime(mimeType);
						
						ResourceAttributes attrs = new ResourceAttributes();
						attrs.setFileName(file.getName());				
						attrs.setTimestamp(file.lastModified());
						attrs.setAttachment(true);
																		
						resource.setAttributes(attrs);
																											
						note.addToResources(resource);
						if (hashText != null){
							// When an attachment was replaced, its old hash text in the content is
							// swapped for the new one, so the existing en-media tag now names the
							// upload.
							note.setContent(note.getContent().replaceFirst(hashText, hashKey));
						}
						else {
							String mediaTag = this.buildMediaTag(resource);
							// Otherwise every "</en-note>" is removed, and the new media tag is
							// appended before a single closing tag.
							note.setContent(note.getContent().replace("</en-note>", "") + mediaTag + "</en-note>");							
						}
						
						Note updatedNote = getClient().updateNote(getAuthToken(), note);										

						if (updatedNote != null){							
							List<Resource> resources = updatedNote.getResources();							
							// The local note still holds the new resource without a guid, so only
							// resources the server returned under new guids count as the upload.
							List<Resource> oldResources = note.getResources();												

							if (resources != null){
								Iterator<Resource> itera = resources.iterator();

								while (itera.hasNext()){
									Resource res = itera.next();

									// A resource is recognised by the local file's name. If none
									// with that name has a new guid, resultCode ends as
									// RESULT_FAILED or stays 0, and onPostExecute treats both as
									// failure.
									if (res.getAttributes().getFileName() != null && res.getAttributes().getFileName().equals(file.getName())){
										// a new resource is one that the local note did not have yet
										boolean isOur = true;
										Iterator<Resource> itera2 = oldResources.iterator();

										while (itera2.hasNext()){
											Resource res2 = itera2.next();
											if (res.getGuid().equals(res2.getGuid())){
												isOur = false;
												break;
											}
										}

										if (isOur){
											this.guid = res.getGuid();

											this.hash = hashKey;
											this.title = note.getGuid();
											resultCode = RESULT_OK;
											return;										
										}
										else {
											resultCode = RESULT_FAILED;
										}
									}
								}
							}
						}
						else {
							resultCode = RESULT_FAILED;
						}
					} catch (Exception e1) {										
						resultCode = RESULT_FAILED;
						return;
					}						
				}
				else {
					resultCode = RESULT_FAILED;										
				}					
			}
			else {
				resultCode = RESULT_NO_NOTE;
			}

		} catch (EDAMUserException e) {
			performAction(NoteAction.UPLOAD, null);															
		} catch (EDAMSystemException e) {
			failed = true;
		} catch (EDAMNotFoundException e) {
			failed = true;
		} catch (TException e) {
			failed = true;		
		}
	}
	
	// ----------------- Setters -----------------
	
	public final void setNotebookName(String name) {
		this.notebookName = name;
	}

	public final void clearPendingGuid() {
		this.pendingGuid = null;
	}
	
	public final void setNoteTitle(String title) {
		this.noteTitle = title;
	}
	
	/**
	 * Both paths are read only by uploadResource.
	 */
	public final void setUploadPaths(String notePath, String localPath) {
		this.notePath = notePath;
		this.localFilePath = localPath;
	}
	
	/**
	 * Stores the path in remotePath, which reopenNote uses; delete and rename use itemPath from
	 * the factories instead.
	 */
	public final void setItemPath(String path){
		this.remotePath = path;
	}

	// ----------------- Threading events -----------------
	
	@Override
	protected Object doInBackground(Object... arg0) {	
		// Runs on the worker thread. The varargs are ignored, since every input is already in
		// fields.
		return executeOperation();
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the UI thread after doInBackground and hides the progress shown in onPreExecute
		// before dispatching on the command.
		FileBrowserFragment.hideProgress();

		switch(operation){
			case GOINTONOTE:
			case GETNOTEBOOKS:
			case GETNOTES:
			case GETRESOURCESNOTE:
				// The missing-guid message is shown in addition to the normal outcome below.
				if (status == NoteSyncTask.STATUS_MISSING_GUID){
					AppUtils.showMessage("missing guid");
				}
				if (failed == true){
					AppUtils.showMessage(FileBrowserFragment.getLocalizedString(StringIds.CONNECTION_FAILED));
					this.listener.refresh();
				}
				else {
					// The rows may be null if no client was available, because the listing methods
					// only allocate them once they have a client.
					this.listener.loadNoteTree(headerRows, dataRows);
				}
				break;
			case DOWNLOAD:
			case REOPEN:
				if (failed == true){
					AppUtils.showMessage(FileBrowserFragment.getLocalizedString(StringIds.CONNECTION_FAILED));
					this.listener.refresh();
				}
				else {
					// On success, downloadedFile is set; a REOPEN that found no resource
					// reports STATUS_NOT_FOUND.
					if (status == NoteSyncTask.STATUS_NOT_FOUND){
						AppUtils.showMessage(FileBrowserFragment.getLocalizedString(StringIds.FILE_NOT_FOUND));
						// Closing the file dialog with 0 marks the request as unsuccessful.
						MainGarleRaClass.thisClass.cancelFileDialog(0);
						// no file available
					}
					else {
						this.listener.setPaths("", title, guid, hash);
						// downloadedFile is set only when downloadResource completed without
						// error.
						this.listener.openFolder(downloadedFile.getPath());
					}
				}
				break;
			case UPLOAD:
				// Only RESULT_OK closes the dialog with 1 (upload success).
				if (resultCode == RESULT_OK){
					MainGarleRaClass.thisClass.cancelFileDialog(1);
				}
				else if (resultCode == RESULT_NO_NOTE) {
					AppUtils.showMessage(FileBrowserFragment.getLocalizedString(StringIds.FILE_NOT_FOUND));
					MainGarleRaClass.thisClass.cancelFileDialog(0);
				}
				else {
					// This branch covers RESULT_FAILED, the initial value 0, and uploads that
					// ended in the outer catches with only failed set.
					MainGarleRaClass.thisClass.cancelFileDialog(0);
				}
				break;
			case CREATENOTEBOOK:
				this.listener.onOperationFinished(resultCode == RESULT_OK);
				break;
			case CREATENOTE:
				this.listener.onOperationFinished(resultCode == RESULT_OK);
				break;	
			case DELETE:
				// DELETE and RENAME report success from failed alone, so a path shape that matched
				// no branch still counts as success.
				this.listener.finishView(failed == false);
				break;					
			case RENAME:
				this.listener.finishView(failed == false);
				break;
			case ADDRESOURCETONOTE:
				this.listener.onOperationFinished(resultCode == RESULT_OK);
				break;	
		}						
	}

	@Override
	protected void onPreExecute() {
		// Shows the shared loading indicator before doInBackground starts; CREATENOTEBOOK needs no
		// extra setup.
		FileBrowserFragment.showProgress(StringIds.LOADING);
		switch(operation){
			case CREATENOTEBOOK:
				break;												
		}
	}	
}
