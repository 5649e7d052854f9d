/*
 * Runs a file picker fragment whose top level lists local storage volumes, cloud providers and a
 * history list; every path is virtual, with its first segment naming a FileProvider and the rest
 * the location inside it. refreshStorages fills fileSystems, findFileSystem maps any virtual path
 * back to its provider, and refreshList asks that provider to load a folder, while onListingLoaded
 * turns a ListingResult for the current path into the adapter shown in the list or grid view and,
 * on tablets, into the side folder tree. setPickerType chooses the mode that decides which
 * controls are visible and what picking a file does. returnFileResult packs the outcome into
 * AppCommands.commandData and hands it to the host activity. The icon cache, filter label adapter,
 * storage path list and progress dialog are static and shared by every instance.
 */
package garlera.applications.filemanager;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.c.a.bp;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Scanner;
import java.util.Vector;

import garlera.applications.allmakers.ActivityHost;
import garlera.applications.allmakers.AlertDialogFragment;
import garlera.applications.allmakers.AppCommands;
import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.AppSpecifics;
import garlera.applications.allmakers.CloudService;
import garlera.applications.allmakers.DownloadRequest;
import garlera.applications.allmakers.DrawableIds;
import garlera.applications.allmakers.HistoryStore;
import garlera.applications.allmakers.LayoutIds;
import garlera.applications.allmakers.MainGarleRaClass;
import garlera.applications.allmakers.RawIdHolder;
import garlera.applications.allmakers.GarleRaActivity;
import garlera.applications.allmakers.StringIds;
import garlera.applications.allmakers.ViewIds;
import garlera.applications.filemanager.cloud.AmazonFileManager;
import garlera.applications.filemanager.connection.EvernoteStorage;
import garlera.applications.filemanager.dropbox.DropboxFileSource;
import garlera.applications.filemanager.google.DriveTask;
import garlera.applications.filemanager.google.FileOperation;
import garlera.applications.filemanager.google.GoogleAuth;
import garlera.applications.filemanager.google.GoogleDriveStorage;
import garlera.applications.filemanager.onedrive.OneDriveBrowser;

/**
 * Implements both item listeners, so the list view and the grid view share one tap handler and one
 * long-press handler; onCreateView registers this fragment on each of them.
 */
public class FileBrowserFragment extends Fragment implements OnItemClickListener, OnItemLongClickListener {

	/**
	 * File rows of the last shown listing. Each row is a String[] whose index 0 is the name, 1 the
	 * info text and 2 the data that FileItem receives; openItem and isNameTaken search it.
	 */
	Vector<String[]> fileEntries;
	/**
	 * Folder rows of the last shown listing, with the same row layout as fileEntries; isNameTaken
	 * checks both, so a suggested folder name avoids files and folders alike.
	 */
	private Vector<String[]> cachedEntries;
	/* used for caching the icons */
	private static HashMap<String, Drawable> iconCache = new HashMap<String, Drawable>();
	/**
	 * Preference key under which setViewMode stores the ViewMode index and from which onCreateView
	 * reads it back.
	 */
	private static String viewModeKey = "CONFIG_KEY_VIEW_MODE";
	
	/**
	 * When set, onCreate clears it and returns before the folder restore, so currentPath keeps
	 * whatever value it already had.
	 */
	public static boolean skipRestore = false;
	/**
	 * Providers in the order they were added; findFileSystem returns the first whose getPath
	 * equals a path's first segment, and buildRootAdapter lists them in this same order.
	 */
	Vector<FileProvider> fileSystems;
	/**
	 * Set by performPrimaryAction to the provider of currentPath; createFolder uses it, so that
	 * call must come first.
	 */
	private FileProvider currentFileSystem;
	
	/**
	 * Provider for the primary external storage, rebuilt by each refreshStorages; onCreateView
	 * also uses it to turn an absolute pendingStartPath into a virtual path.
	 */
	private LocalFileSystem localFileSystem;
	/**
	 * Cloud provider references, assigned by refreshStorages only while cloudEnabled is true; the
	 * getters below return them as they stand, which can be null.
	 */
	private DropboxFileSource dropboxBrowser;
	private EvernoteStorage evernoteBrowser;
	GoogleDriveStorage googleBrowser;
	private OneDriveBrowser oneDriveBrowser;
	private AmazonFileManager amazonBrowser;
	
	/**
	 * Parent folder of the last item passed to onFileSelected; the next onCreateView opens it once
	 * and then clears it.
	 */
	private static String pendingStartPath = null;
	/**
	 * Shared filter labels for the type spinner. parseFilterExtensions and extractFilterExtension
	 * read the extension patterns in parentheses, as in a label such as 'Text (*.txt)'. The
	 * adapter is built when the class loads, from whatever AppUtils.getActivity() returns then.
	 */
	private static ArrayAdapter<String> fileTypeAdapter = new ArrayAdapter<String>(AppUtils.getActivity(),
			android.R.layout.simple_spinner_item);
	/**
	 * Number of entries in storagePaths; addStoragePath keeps the array exactly this long, and
	 * both are reset together before each rebuild.
	 */
	public static int storageCount = 0;
	public static String[] storagePaths = null;
	
	/**
	 * Adapter index of the last folder-like row; onItemClick and onItemLongClick treat positions
	 * up to and including it as folders. onListingLoaded starts it at -1 and adds one for '..' and
	 * one for each folder, so '..' plus two folders leave it at 2.
	 */
	private int headerCount;
	public static int noIndex = -1;
	
	public static int posSkipped = -2;
	/**
	 * nsErrCanceled and posUnset share the value -3. nsErrCanceled marks an option checkbox as
	 * unavailable, and mediaTypeDefault, passed as the MEDIA selection, makes the spinner start at
	 * index 1.
	 */
	public static int nsErrCanceled = -3;
	public static int posUnset = -3;
	public static int mediaTypeDefault = -2;
	/**
	 * While true, onFileDownloaded opens the downloaded file through a VIEW intent instead of
	 * acting on the picker mode, and clears the flag.
	 */
	public static boolean isDownloading = false;
	/**
	 * showLoginPrompt sets this and shows its dialog only while it is still false, so the login
	 * prompt appears at most once while it stays set.
	 */
	public static boolean loginPrompted = false;
	
	private String savedPath;			// used to restore current folder
	private ViewGroup rootView = null;
	/**
	 * Row of the current folder in the tree panel; selectAndScroll sets it and copies it onto the
	 * panel adapter.
	 */
	int selectedPosition = -1;
	
	/**
	 * Set to CREATING_FOLDER or DELETING_FOLDER just before refreshList, which then marks the next
	 * FileEntry readOnly and resets this to NOT_DEFINED, so only that one load is affected.
	 */
	public FolderOperation pendingOperation = FolderOperation.NOT_DEFINED;
	
	public View emptyView = null;

	/** The current type in the spinner */
	private int selectedType;
	/**
	 * Host activity cast in onAttach; returnFileResult calls execute on it after filling the
	 * command data.
	 */
	ActivityHost listener;

	/**
	 * Option checkbox state for INSERT_PICTURE: nsErrCanceled disables the box, 0 shows it
	 * unchecked, 1 checked. setDatabaseState follows the same scheme for SET_DATABASE.
	 */
	private int insertPictureState = nsErrCanceled;
	private int setDatabaseState = nsErrCanceled;

	private String title;

	/**
	 * Root of the tablet folder tree, created on first use by getFolderTree.
	 */
	private DirectoryTreeNode folderTree;
	
	/**
	 * True on tablets, as set in onCreate; it selects the tablet layout and turns on the folder
	 * panel and every tree update.
	 */
	private boolean useTreeView = false;

	/**
	 * Display name of the primary local provider, which onCreateView opens when no start path is
	 * pending; refreshList drops that provider when it cannot go up.
	 */
	String rootName;
	/**
	 * Prefix for the names of extra storage volumes; nextNewFolderName appends ' 1', ' 2' and so
	 * on.
	 */
	private String newFolderBase;
	private String pendingLabel;
	private String historyName;
	private String selectedFolderName;
	private String selectedFileName;
	
	/** The file name the user has selected */
	private String selectedFile = "";
	/**
	 * Records whether the last tap in onItemClick hit a folder-like row (true) or a file row.
	 */
	private boolean isFolderClick = true;

	/** The kind of file dialog being shown */
	PickerMode pickerType = null;
	/**
	 * Chosen by setPickerType: false for MEDIA, SET_DATABASE and FOLDER_CHOOSER, true for every
	 * other mode. refreshStorages adds cloud providers only while it is true.
	 */
	boolean cloudEnabled = true;
	

	/**
	 * Provider for previously opened files. refreshStorages adds it only in FILE_OPEN mode,
	 * sortEntries leaves its listings unsorted, and loadPreviews asks it for preview sources.
	 */
	HistoryFileList historyList;


	/** The node in the foldertree that has been requested */
	String requestedPath = null;


	private ViewMode viewMode = ViewMode.VIEW_MODE_LIST;
	/**
	 * The list and grid views share one slot: activeView is whichever one is visible, and
	 * swapListView clears the hidden view's adapter when it switches.
	 */
	private AbsListView gridView;
	private AbsListView listView;
	private AbsListView activeView;

    /**
     * Creates the provider list and reads stored cloud tokens before any lifecycle call;
     * AppUtils.getActivity() is called directly here, so an activity must already be available
     * when the fragment is built.
     */
    public FileBrowserFragment() {

		fileSystems = new Vector<FileProvider>();

		MainGarleRaClass.readKeyToken(CloudService.DROPBOX);
		MainGarleRaClass.readKeyToken(CloudService.EVERNOTE);
		GoogleAuth.initialize();

		AppUtils.getActivity().invalidateOptionsMenu();
	}

	/**
	 * Hides the active view and shows the other one. The adapter is taken off the view being
	 * hidden, so a new listing must be set afterwards, which setViewMode does through refreshList
	 * when refresh is true. If activeView is neither view, nothing changes.
	 */
	private void swapListView() {
		if (activeView == listView) {
			activeView.setAdapter(null);
			activeView.setVisibility(View.GONE);
			activeView = gridView;
			activeView.setVisibility(View.VISIBLE);
		} else if (activeView == gridView) {
			activeView.setAdapter(null);
			activeView.setVisibility(View.GONE);
			activeView = listView;
			activeView.setVisibility(View.VISIBLE);
		}
	}

	/** Return the root of the folder tree for the left-hand folder panel */
	private DirectoryTreeNode getFolderTree() {
		// Built once and kept for the fragment's life; openRoots fills its top level.
		if (folderTree == null) {
			folderTree = new DirectoryTreeNode(this, null);
			DirectoryTreeNode.openRoots(folderTree);
		}
		return folderTree;
	}

	/** Return a listing of the folder tree for the side panel */
	private FileListAdapter buildTreeAdapter() {
		// Rebuilt from scratch on each call by visiting the whole tree from depth 0, so the panel
		// reflects every node change made since the last call.
		FileListAdapter listing = new FileListAdapter(AppUtils.getActivity(), LayoutMode.LIST);
		getFolderTree().visit(listing, 0, true, true);
		return listing;
	}

	/**
	 * Format the file size for display.
	 * 
	 */
	private static String formatSize(long size) {
		// Each step divides with integer arithmetic and truncates: 1536 bytes gives '1 KB' and
		// 5,000,000 bytes gives '4 MB'.
		if (size < 1024) // bytes
			return "" + size + " Bytes";
		if (size < 1024 * 1024) // KBytes
			return "" + (size / 1024) + " KB";
		if (size < 1024 * 1024 * 1024) // MBytes
			return "" + (size / (1024 * 1024)) + " MB";
		// Dividing in two steps keeps the arithmetic in long; 3,221,225,472 bytes gives '3 GB'.
		return "" + (size / (1024 * 1024) / 1024) + " GB";
	}

	/**
	 * Format the file size for information.
	 * 
	 * 
	 */
	public static String formatSizeInfo(long size, long timestamp) {
		// Always joins both size and time; formatInfo below copes with either part being missing.
		return formatSize(size) + " | " + AppUtils.formatTimestamp(timestamp);
	}

	/** Format the file META info for display */
	public static String formatInfo(Long size, Long timestamp) {
		// With a null size the unknown tag stays as the prefix, and the timestamp, when present,
		// is appended to whichever prefix was chosen; with both null the result is the tag alone.
		String sizeInfo = FileItem.UNKNOWN_TYPE_TAG;
		if (size != null)
			sizeInfo = formatSize(size) + " | ";
		if (timestamp != null)
			sizeInfo += AppUtils.formatTimestamp(timestamp);
		return sizeInfo;
	}

	/**
	 * Rejects a local provider whose filter equals that of one already added, and returns
	 * null in that case. The typed fields assigned from this result can therefore be null.
	 */
	private FileProvider addFileSystem(FileProvider src, int iconId) {
		boolean add = true;
		String name = src.getFilter();
		// The duplicate check only runs for a local provider, which is compared against every
		// provider already listed; a non-local provider is always added.
		for (int i = 0; i < fileSystems.size(); ++i) {
			if ((src.isLocal())
					&& (fileSystems.elementAt(i).getFilter().equals(name))) {
				add = false;
				break;
			}
		}
		if (add == true) {
			fileSystems.add(src);
			// The icon is cached under the provider's path, which is the key getIconFor later uses
			// for root rows.
			iconCache.put(src.getPath(), AppUtils.getActivity().getResources().getDrawable(iconId));
		} else {
			src = null;
		}
		return src;
	}

	/** Generate the list of file systems & media cards */
	private FileListAdapter buildRootAdapter(ViewMode mode) {
		FileListAdapter adapter = new FileListAdapter(AppUtils.getActivity());
		try {
			for (FileProvider src : fileSystems) {
				// Only providers that can go up, plus the primary local provider matched by name,
				// appear at the root; each row's icon is looked up by the provider's path, with
				// the folder icon as the fallback.
				if ((src.canGoUp() == true) || (src.getPath().equals(rootName))) {
					String name = src.getPath();
					String info = src.getSubtitle();
					FileItem item = new FileItem(name, getIconFor(name), info, null, mode);
					adapter.add(item);
				}
			}
		} catch (Exception ex) {
			// On any failure a message is shown and the rows added so far are still returned.
			AppUtils.showMessage("Error showing Root");
		}
		return adapter;
	}

	/** Return the chosen file, asking first if it replaces an existing one */
	private void openItem(String filename, int fileType, String file) {
		// A name clash is only checked for a path that contains a '/', comparing the last segment
		// with the current file rows and ignoring case.
		final int delim = file.lastIndexOf("/");
		if (delim >= 0) {
			final String source = file;
			String name = file.substring(delim + 1);
			for (String[] s : fileEntries) {
				if (s[0].equalsIgnoreCase(name)) {
					// A clashing row whose info starts with the unknown tag is refused outright
					// with a message, and no result is returned.
					if (s[1].startsWith(FileItem.UNKNOWN_TYPE_TAG)) {
						String mes = AppUtils.getResourceString(StringIds.unavailableFileStart)
								+ AppUtils.getResourceString(StringIds.unavailableFileEnd);
						AppUtils.showMessage(mes);
						return;
					}
					// Kept so the overwrite dialog's listeners can finish the save once the user
					// answers.
					pendingOpenName = filename;
					pendingPosition = fileType;
					pendingFile = source;
					final String tag = s[2];

					DialogInterface.OnClickListener dl1 = new OverwriteConfirmListener(this,
							source, tag);

					DialogInterface.OnClickListener dl2 = new NeutralDialogListener(this);
					
					AlertDialog.Builder ab = new AlertDialog.Builder(AppUtils.getActivity());
					ab.setIcon(android.R.drawable.ic_menu_help)
							.setTitle(
									AppUtils.getResourceString(
											StringIds.confirmTitle))
							.setMessage(AppUtils.getResourceString(StringIds.overwriteQuestion))
							.setCancelable(false)
							.setPositiveButton(AppCommands.retryLabel, dl1)
							.setNegativeButton(AppCommands.ignoreLabel,
									dl2
									);
					ab.show();
					return;
				}
			}
		}
		// When there is no clash, the owning provider's tags go out with the result, or three
		// empty strings when no provider matches.
		FileProvider source = findFileSystem(file);
		String tags[] = { "", "", "" };
		if (source != null)
			tags = source.getTags();
		returnFileResult(filename, fileType, file, tags[0], tags[1], tags[2]);
	}

	/** Sort the items in a file listing */
	private void sortEntries(Vector<String[]> list) {
		// No sort happens when the current path has no provider or when it belongs to the history
		// provider, whose rows keep their stored order; all other listings use sortComparator from
		// onCreate.
		FileProvider f = findFileSystem(currentPath);
		if (f == null) {
			return;
		}
		String s = f.getPath();
		if (s == null) {
			return;
		}
		if (s.equals(historyList.getPath())) {
			return;
		}
		Collections.sort(list, sortComparator);
	}

	/**
	 * Save details held while openItem's overwrite dialog is open.
	 */
	String pendingOpenName;
	int pendingPosition;
	String pendingFile;

	/**
	 * Present a dialog to rename a file or folder.
	 * 
	 * 
	 */
	static void confirmRename(final FileBrowserFragment theMain,
			final View view) {
		// The dialog shows the current name and preselects it up to its last dot, so typing
		// replaces the base name and keeps the extension.
		String title = AppUtils.getActivity().getString(StringIds.rename);
		final String thisName = ((FileItemView) view).getName().toString();

		AlertDialog.Builder build = new AlertDialog.Builder(theMain.getActivity());

		View theView = theMain.getActivity().getLayoutInflater()
				.inflate(LayoutIds.renameDialog, null);
		TextView fileName = (TextView) theView
				.findViewById(ViewIds.oldName);
		fileName.setText(thisName);
		EditText txt = (EditText) theView
				.findViewById(ViewIds.newName);
		txt.setText(thisName);

		// For 'report.txt' the dot is at 6, so characters 0 to 6 ('report') are selected; a name
		// without a dot is selected whole.
		int pos = thisName.lastIndexOf(".");
		if (pos == -1) {
			pos = thisName.length();
		}
		txt.setSelection(0, pos);

		build.setView(theView).setTitle(title).setIcon(DrawableIds.renameIcon)
				.setPositiveButton(StringIds.rename, null)
				.setNegativeButton(StringIds.cancel,
						new NoOpClickListener(theMain));
		// The positive button's listener is replaced after show, so a click goes to
		// AddItemListener and does not close the dialog by itself.
		final AlertDialog theDialog = build.create();
		theDialog.show();
		Button button = theDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		button.setText(StringIds.rename);

		button.setOnClickListener(new AddItemListener(theMain, txt, view, thisName, theDialog));

	}

	/** Present a dialog to confirm deleting a file or folder */
	static void confirmDeleteItem(final FileBrowserFragment theMain,
			String thisName, final int iconId, View v, final boolean isDir) {

		// The message names the item shown in the view and uses folder or file wording depending
		// on isDir; the title is thisName followed by the localized delete word.
		final String filename = ((FileItemView) v).getName().toString();
		String message = isDir ? AppUtils.getFormattedString(
				StringIds.deleteFolderQuestion, filename)
				: AppUtils.getFormattedString(StringIds.deleteFileQuestion,
						filename);
		thisName += " " + AppUtils.getActivity().getString(StringIds.delete);
		AlertDialogFragment.newInstance(thisName, iconId, message, StringIds.delete, 
				StringIds.cancel, new ViewConfirmClickListener(theMain,
						v), new CancelDialogListener(theMain))
				.show(theMain.getFragmentManager(), "logoutdialog");
	}

	/** Present a dialog to confirm removing the long-pressed entry v */
	static void showRemoveEntryConfirm(final FileBrowserFragment theMain, final int iconId, View v) {
		// The confirm listener gets the pressed view, so the removal works on that row.
		String message = AppUtils.getResourceString(StringIds.removeEntryText) + "?";
		AlertDialogFragment.newInstance(AppUtils.getActivity().getString(StringIds.removeEntry), iconId, message,
				StringIds.removeEntry, StringIds.cancel, new ViewConfirmClickListener(theMain, v),
				new NoOpCloseListener(theMain))
				.show(theMain.getFragmentManager(), "logoutdialog");
	}


	/**
	 * Replaces the shared filter labels; null leaves the list empty.
	 */
	public static void setFileTypes(String[] types) {
		fileTypeAdapter.clear();
		if (types != null) {
			fileTypeAdapter.addAll(types);
		}
	}


	/**
	 * Always returns false, and downloadFile passes that on as its own result when a provider is
	 * not ready.
	 */
	public static boolean showLoginPrompt(FileProvider fs) {
		Log.d("fmdebug", "loginBeforeOpenFile");
		if (!loginPrompted) {
			loginPrompted = true;
			AlertDialog.Builder b = new AlertDialog.Builder(AppUtils.getActivity());
			b.setTitle(AppUtils.getResourceString(StringIds.loginTitle));
			b.setMessage(StringIds.loginMessage);
			// Yes starts the provider's login (notifyUnavailable); No only closes the prompt.
			b.setPositiveButton(StringIds.infoYes, new LoginClickListener(fs));
			b.setNegativeButton(StringIds.infoNo, null);
			b.create().show();
		}
		return false;
	}



	/**
	 * The new extension comes from a filter label: 'a.txt' with '(*.doc)' gives 'a.doc'. A dot at
	 * index 0 counts as no extension, so '.cfg' becomes '.cfg.doc'.
	 */
	public static String replaceExtension(String filename, String extension) {
		int ix = filename.lastIndexOf(".");
		if (ix > 0) {
			return filename.substring(0, ix) + "."
					+ extractFilterExtension(extension);
		}
		return filename + "." + extractFilterExtension(extension);
	}

	public static void setActionBarTitle(String title) {

		if (title != null) {
			ActionBar actionBar = AppUtils.getActivity().getActionBar();
			if (actionBar != null) {
				actionBar.setTitle(title);
			}
		}

	}

	/**
	 * Hands a file tap to the provider named by the path's first segment, passing the adapter
	 * position minus one. A path without a '/' after its first character is ignored.
	 */
	private void navigateChild(String path, int position, String name) {
		int ix = path.indexOf("/");
		if (ix > 0) {
			String prefix = path.substring(0, ix);
			FileProvider fs = findFileSystem(prefix);
			fs.openItem(path, position - 1, name);
		}
	}

	/**
	 * Groups office extension variants under '.doc', '.xls' or '.ppt' before the cache lookup, so
	 * '.DOCX' finds the '.doc' icon. On a cache miss, an extension that appears in any filter
	 * label gets the admissible icon and any other extension the generic file icon; a null
	 * extension gets the file icon at once.
	 */
	public static Drawable getFileIcon(String extension) {
		Drawable icon = null;
		if (extension == null) {
			icon = iconCache.get("file");
		} else {
			boolean isAdmissible = false;
			extension = extension.toLowerCase(Locale.US);
			if (extension != null) {
				if (extension.equals(".doc") || extension.equals(".docx")
						|| extension.equals(".docm") || extension.equals(".dot")
						|| extension.equals(".dotx")
						|| extension.equals(".dotm")) {
					extension = ".doc";
				} else if (extension.equals(".xls") || extension.equals(".xlsx")
						|| extension.equals(".xlsm")
						|| extension.equals(".xlt")
						|| extension.equals(".xltx")
						|| extension.equals(".xltm")) {
					extension = ".xls";
				} else if (extension.equals(".pot")
						|| extension.equals(".potx")
						|| extension.equals(".potm")
						|| extension.equals(".ppt") || extension.equals(".pps")
						|| extension.equals(".pptx")
						|| extension.equals(".pptm")
						|| extension.equals(".ppsx")
						|| extension.equals(".ppsm")) {
					extension = ".ppt";
				}
			}

			icon = iconCache.get(extension);

			if (icon == null) {
				if (extension != null) {
					if (extension.startsWith(".")) {
						extension = extension.substring(1);
					}
					// The check looks for the extension, without its dot, as a substring of the
					// extension part of each label.
					for (int i = 0; i < fileTypeAdapter.getCount(); ++i) {
						if (extractFilterExtension(fileTypeAdapter.getItem(i))
								.contains(extension)) {
							isAdmissible = true;
							break;
						}
					}
				}
				if (isAdmissible) {
					icon = iconCache.get(AppUtils.getActivity().getResources()
							.getString(StringIds.admissibleIconKey));
				} else {
					icon = iconCache.get("file");
				}
			}
		}
		return icon;
	}

	public static String getLocalizedString(int uiStringIndex) {

		return AppUtils.getResourceString(uiStringIndex);

	}

	/**
	 * Rebuilds storagePaths from mounted volumes, skipping the primary external storage, and then
	 * hands the list to the native side.
	 */
	public static void initStoragePaths() {
		// Stays empty when there is no external storage directory, so then no mount point is
		// skipped as the primary one.
		String extStorage = "";
		if (Environment.getExternalStorageDirectory() != null) {
			extStorage = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			if (extStorage == null) {
				extStorage = "";
			}
		}
		storageCount = 0;
		storagePaths = null;

		// add plugAndPlay storages
		Vector<String> plugAndPlayStorageVector = findStorageVolumes();
		// Volumes found by scanning the mount tables take priority; the known external paths are
		// only a fallback when the scan finds nothing.
		if (plugAndPlayStorageVector != null && !plugAndPlayStorageVector.isEmpty()) {
			for (String mountPoint : plugAndPlayStorageVector) {
				if (mountPoint.equals(extStorage)) {
					continue;
				}
				addStoragePath(mountPoint);
			}
		} else if (MainGarleRaClass.nExtPaths > 0) {
			// fall back to the known external paths
			for (int x = 0; x < MainGarleRaClass.nExtPaths; x++) {
				// The last character of each known path is dropped, so a value of '/mnt/ext/'
				// becomes '/mnt/ext'.
				final int len = MainGarleRaClass.extPaths[x].length() - 1;
				String mountPoint = MainGarleRaClass.extPaths[x]
						.substring(0, len);
				if (mountPoint == null || mountPoint.equals(extStorage)) {
					continue;
				}
				addStoragePath(mountPoint);
			}
		}

		// Runs even when no path was added, so a count of zero is still sent.
		saveStoragePaths();

	}



	/**
	 * At most one progress dialog exists at a time: showProgress does nothing while one is
	 * showing, and hideProgress dismisses it and clears this field.
	 */
	private static ProgressDialog progressDialog;

	public static void showProgress(int id) {
		String title = AppUtils.getResourceString(id);
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(AppUtils.getActivity(), "",
					title, false, true);
		}

	}

	/**
	 * Sets up the file name panel, the option checkbox panel and the type spinner for pickerType.
	 * sel only matters in MEDIA mode: mediaTypeDefault picks index 1, and any other value picks
	 * selectedType when the adapter has enough labels. typeSpinner must already exist, as
	 * onCreateView arranges before calling this.
	 */
	private void updateViewVisibility(int sel) {
		assert (rootView != null);
		View mtv = rootView
				.findViewById(ViewIds.fileNamePanel);
		View v = rootView.findViewById(ViewIds.optionPanel);
		Spinner sp = typeSpinner;
		sp.setVisibility(View.VISIBLE);

		if (pickerType == PickerMode.FILE_OPEN) {
			Log.d("SetVisibility", "FILE_OPEN");
			// Index 1 is chosen whenever at least two labels exist.
			if (fileTypeAdapter.getCount() > 1) {
				sp.setSelection(1);
			}
			mtv.setVisibility(View.GONE);
			v.setVisibility(View.GONE);
		} else if (pickerType == PickerMode.MEDIA) {
			Log.d("SetVisibility", "MEDIA");
			if (sel == mediaTypeDefault) {
				if (fileTypeAdapter.getCount() > 1) {
					sp.setSelection(1);
				}
			} else {
				if (fileTypeAdapter.getCount() > selectedType) {
					sp.setSelection(selectedType);
				}
			}
			mtv.setVisibility(View.GONE);
			v.setVisibility(View.GONE);
		} else if (pickerType == PickerMode.SET_DATABASE) {
			Log.d("SetVisibility", "SET_DATABASE");
			mtv.setVisibility(View.GONE);
			v.setVisibility(View.VISIBLE);
			CheckBox cb = (CheckBox) rootView
					.findViewById(ViewIds.optionCheckBox);
			cb.setText(StringIds.fieldNamesOption);
			cb.setContentDescription(this.getActivity().getText(
					StringIds.fieldNamesOption));
			// The checkbox mirrors setDatabaseState: disabled for nsErrCanceled, unchecked for 0
			// and checked for 1; any other value leaves it as it was.
			if (setDatabaseState == nsErrCanceled) {
				cb.setEnabled(false);
			} else if (setDatabaseState == 0) {
				cb.setEnabled(true);
				cb.setChecked(false);
			} else if (setDatabaseState == 1) {
				cb.setEnabled(true);
				cb.setChecked(true);
			}
		} else if (pickerType == PickerMode.INSERT_PICTURE) {
			Log.d("SetVisibility", "INSERT_PICTURE");
			if (fileTypeAdapter.getCount() > 1) {
				sp.setSelection(1);
			}
			mtv.setVisibility(View.GONE);
			v.setVisibility(View.GONE);
			CheckBox cb = (CheckBox) rootView
					.findViewById(ViewIds.optionCheckBox);
			cb.setText(StringIds.saveWithinDocument);
			cb.setContentDescription(this.getActivity().getText(
					StringIds.saveWithinDocument));
			if (insertPictureState == nsErrCanceled) {
				cb.setEnabled(false);
			} else if (insertPictureState == 0) {
				cb.setEnabled(true);
				cb.setChecked(false);
			} else if (insertPictureState == 1) {
				cb.setEnabled(true);
				cb.setChecked(true);
			}
		} else if (pickerType == PickerMode.FILE_SAVE) {
			Log.d("SetVisibility", "FILE_SAVE");
			mtv.setVisibility(View.VISIBLE);
			sp.setSelection(selectedType);
			v.setVisibility(View.GONE);
		} else if (pickerType == PickerMode.FOLDER_CHOOSER) {
			Log.d("SetVisibility", "FOLDER_CHOOSER");
			mtv.setVisibility(View.VISIBLE);
			sp.setVisibility(View.GONE);
			v.setVisibility(View.GONE);
		}
	}

	EditText fileNameInput;
	private TextView pathLabel;
	private Button actionButton;
	String currentPath = "";
	private Spinner typeSpinner;
	ListView folderPanel;
	String currentSelection = null;
	private  String previousSelection = null;
	private String pendingSelectName = null;

	/**
	 * Acts only on tablets and for a non-empty path. Rows are found by their data; the panel
	 * scrolls to the folder only when that row is off screen, then to the file row when one is
	 * given. The folder row becomes the adapter's selectedPosition and the panel is redrawn.
	 * Nothing changes if the folder row is not found.
	 */
	private void selectAndScroll(String pathName, String fileName) {
		if ((pathName.length() != 0) && (AppUtils.isTablet())) {
			FileListAdapter f = (FileListAdapter) folderPanel
					.getAdapter();
			int path = f.indexOfData(pathName);
			int file;
			if (fileName != null) {
				file = f.indexOfData(fileName);
			} else {
				file = -1;
			}
			if (path >= 0) {
				if ((path < folderPanel.getFirstVisiblePosition())
						|| (path > folderPanel.getLastVisiblePosition())) {
					folderPanel.setSelection(path);
				}
				if (file >= 0) {
					folderPanel.setSelection(file);
				}
				selectedPosition = path;
				((FileListAdapter) folderPanel.getAdapter()).selectedPosition = selectedPosition;
				folderPanel.invalidateViews();
			}
		}
	}


	/**
	 * From row n onward, finds the first grid item for which the history list returns a preview
	 * source and starts a single PreviewLoader for it; onPreviewLoaded later calls back with the
	 * next row, so previews load one at a time in row order. Only the big and middle grid modes
	 * load previews.
	 */
	private void loadPreviews(int n) {
		boolean viewIsGrid = (viewMode == ViewMode.VIEW_MODE_GRID_BIG)
				|| (viewMode == ViewMode.VIEW_MODE_GRID_MIDDLE);

		if (viewIsGrid) {
			for (int i = n; i < gridView.getCount(); i++) {
				FileItem fi = (FileItem) activeView
						.getItemAtPosition(i);
				String itemPath = null;
				if (fi != null) {
					itemPath = fi.getName();
					// Item paths are virtual: the bare name at the root, otherwise the current
					// path, a '/' and the name.
					if (currentPath.length() != 0) {
						itemPath = currentPath + "/" + itemPath;
					}
				}
				String path = historyList.findPath(itemPath, i);
				if (path != null) {
					new PreviewLoader(this, new PreviewListenerAdapter(
							this, i)).execute(new String[] { path, itemPath });
					break;
				} else if (i + 1 >= gridView.getAdapter().getCount()) {
					break;
				}
			}
		}
	}

	/**
	 * Keeps the path label in step with currentPath; assigning currentPath directly leaves the
	 * label unchanged until the next call.
	 */
	private void setCurrentPath(String path) {
		currentPath = path;
		pathLabel.setText(currentPath);
	}

	/**
	 * Reads the text between '(' and ')' of a filter label, stores each '*.'-prefixed pattern
	 * without its asterisk in filterExtensions and returns how many there are. '(*.txt;*.log)'
	 * gives 2 with '.txt' and '.log'; '(*)', or a label without parentheses, gives 0 and a null
	 * array.
	 */
	private static int parseFilterExtensions(String filter) {
		int n = 0;
		filterExtensions = null;

		int start = filter.indexOf('(');
		start++;
		if ((start > 0) && (filter.length() >= start + 1)) {
			int end = filter.indexOf(')', start);
			if (end > start) {
				filter = filter.substring(start, end);
				filter += ";x";
				if (!filter.equals("*;x")) {
					try {
						// In UTF-16LE every character takes two bytes. The appended ';x' ends the
						// last pattern with ';', and zeroing the 'x' byte leaves a two-byte zero
						// that stops the scan below.
						byte b[] = filter.getBytes("UTF-16LE");
						b[b.length - 2] = 0;
						// Two passes over the bytes: the first only counts matching patterns, the
						// second allocates an array of that size and fills it.
						for (int i = 0; i <= 1; i++) {
							if (i == 1) {
								filterExtensions = new String[n];
							}
							n = 0;
							start = 0;
							int end2 = 0;
							while ((b[end2] != 0) || (b[end2 + 1] != 0)) {
								if ((b[end2] == ';') && (b[end2 + 1] == 0)) {
									if ((b[start] == '*') && (b[start + 1] == 0)) {
										if ((b[start + 2] == '.')
												&& (b[start + 3] == 0)) {
											if (i == 1) {
												filterExtensions[n] = new String(b,
														start + 2, end2 - start
																- 2, "UTF-16LE");
											}
											n++;
										}
									}
									start = end2 + 2;
								}
								end2 += 2;
							}
						}
					} catch (UnsupportedEncodingException e) {
						MainGarleRaClass.endit(0, 41);
						n = 0;
						filterExtensions = null;
					}
				}
			} else {
				n = 0;
				filterExtensions = null;
			}
		} else {
			n = 0;
			filterExtensions = null;
		}
		return n;
	}

	/**
	 * Scratch output of parseFilterExtensions; both callers read it straight after the call and
	 * then set it back to null.
	 */
	private static String filterExtensions[];

	/**
	 * Falls back to the folder icon for any key not in the cache, so an unknown provider path
	 * still shows as a folder.
	 */
	static Drawable getIconFor(String name) {
		Drawable icon = iconCache.get(name);
		if (icon != null) {
			return icon;
		} else {
			return iconCache.get("dir");
		}
	}

	/**
	 * Longest file name that onListingLoaded will show. It starts at 250 and subtracts the local
	 * display path plus a separator, or for remote providers a cache folder path whose last part
	 * is four characters, the most digits saveFile's numbered temp folders use. Other providers
	 * keep 250, and a path with no provider gives 0, which hides every file.
	 */
	private int maxNameLength(String path) {
		int len = 0;
		FileProvider fs = findFileSystem(path);
		if (fs != null) {
			len = 250;
			if (fs.isLocal()) {
				len -= fs.toDisplayName(path).length() + 1;
			} else {
				String s = "1234";
				if (fs.isRemote()) {
					s = AppUtils.getActivity().getCacheDir()
							.getAbsolutePath()
							+ "/" + s;
					len -= s.length() + 1;
				}
			}
		}
		return len;
	}

	/**
	 * Takes the text after the first '*.' up to the last ')': '(*.png)' gives 'png' and
	 * '(*.jpg;*.png)' gives 'jpg;*.png'. When no ')' comes after that start point, the result is
	 * empty.
	 */
	private static String extractFilterExtension(String ext) {
		int start = ext.indexOf("*.") + 2;
		int end = ext.lastIndexOf(")");
		if ((start > 0) && (end > start)) {
			ext = ext.substring(start, end);
		} else {
			ext = "";
		}
		return ext;
	}

	/**
	 * Sends the count first, then each path in its own buffer. Each path is wrapped in two
	 * characters on each side before encoding, which leaves four spare bytes at each end; putDword
	 * writes the path index over the front ones and zero over the back ones.
	 */
	private static void saveStoragePaths() {
		byte b[] = new byte[4];
		int i;
		MainGarleRaClass.putDword(b, 0, storageCount);
		MainGarleRaClass.libIO(42, 4, b);
		for (i = 0; i < storageCount; i++) {
			try {
				b = ("xx" + storagePaths[i] + "xx").getBytes("UTF-16LE");
			} catch (UnsupportedEncodingException e) {
				MainGarleRaClass.endit(0, 64);
			}
			MainGarleRaClass.putDword(b, 0, i);
			MainGarleRaClass.putDword(b, b.length - 4, 0);
			MainGarleRaClass.libIO(43, b.length, b);
		}
	}

	/**
	 * Rebuilds fileSystems from scratch in display order: primary storage (disabled and rooted at
	 * '/' when unreadable), extra volumes named with newFolderBase plus ' 1', ' 2' and so on,
	 * cloud providers while cloudEnabled is true, and history in FILE_OPEN mode. It also rebuilds
	 * storagePaths and sends them on, as initStoragePaths does.
	 */
	private void refreshStorages() {
		fileSystems.clear();
		String extStorage = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		File f = new File(extStorage);
		if (f.canRead()) {
			localFileSystem = new LocalFileSystem(rootName, Environment
					.getExternalStorageDirectory().getAbsolutePath(), this);
			/* add sdcard account */
			addFileSystem(localFileSystem, DrawableIds.folderIcon);

		} else { // SDcard not available!
			localFileSystem = new LocalFileSystem(rootName, "/", this);
			localFileSystem.disable();
			addFileSystem(localFileSystem, DrawableIds.folderIcon);
		}

		storageCount = 0;
		storagePaths = null;

		// refresh storages
		String storage;
		Vector<String> plugAndPlayStorageFolders = findStorageVolumes();
		if (plugAndPlayStorageFolders != null && !plugAndPlayStorageFolders.isEmpty()) {
			for (String mountPoint : plugAndPlayStorageFolders) {
				// Skips the volume that is already the primary storage.
				if (mountPoint.equals(f.getPath())) {
					continue;
				}
				// Runs before the add, so each new name is checked against the volumes added
				// earlier in this loop.
				storage = nextNewFolderName();
				addFileSystem(
						new LocalFileSystem(storage, mountPoint, this),
						DrawableIds.folderIcon);
				addStoragePath(mountPoint);
			}

		} else if (MainGarleRaClass.nExtPaths > 0) {
			for (int x = 0; x < MainGarleRaClass.nExtPaths; x++) {
				final int len = MainGarleRaClass.extPaths[x].length() - 1;
				String mountPoint = MainGarleRaClass.extPaths[x]
						.substring(0, len);
				if (mountPoint == null || mountPoint.equals(f.getPath())) {
					continue;
				}
				addStoragePath(mountPoint);
				storage = nextNewFolderName();
				addFileSystem(
						new LocalFileSystem(storage, mountPoint, this),
						DrawableIds.folderIcon);
			}
		}
		saveStoragePaths();

		if (cloudEnabled == true) {

			// add dropBox account
			dropboxBrowser = new DropboxFileSource(this);
			addFileSystem(dropboxBrowser, DrawableIds.dropboxIcon);

			// add Evernote account
			evernoteBrowser = (EvernoteStorage) addFileSystem(new EvernoteStorage(
					this), DrawableIds.evernoteIcon);

			// google account
			googleBrowser = (GoogleDriveStorage) addFileSystem(
					new GoogleDriveStorage(this), DrawableIds.googleDriveIcon);
			
			bp.a();
			oneDriveBrowser = (OneDriveBrowser) addFileSystem(
					new OneDriveBrowser(this), DrawableIds.oneDriveIcon);

			AmazonFileManager amazonFolder = new AmazonFileManager(
					this);
			// The provider is added only when its own setup reported no failure.
			if (amazonFolder.initFailed == false) {
				amazonBrowser = (AmazonFileManager) addFileSystem(
						amazonFolder, DrawableIds.amazonIcon);
			}
		}

		if (pickerType == PickerMode.FILE_OPEN) {
			addFileSystem(historyList, DrawableIds.historyIcon);
		}
	}



	/**
	 * FILE_OPEN returns the last chosen file and FOLDER_CHOOSER the raw input text. For FILE_SAVE
	 * the name must be non-empty, must not start with '.', must contain no '/', and the folder
	 * needs a provider; a name without a dot gets the selected type's extension only when that
	 * label holds exactly one pattern. So 'notes' under '(*.txt)' in 'Docs' gives
	 * 'Docs/notes.txt'. Every other case returns null.
	 */
	private String getSelectedPath() {
		String path = null;
		if (pickerType == PickerMode.FILE_OPEN) {
			path = selectedFile;
		} else if (pickerType == PickerMode.FILE_SAVE) {
			EditText input = (EditText) rootView.findViewById(ViewIds.fileNameInput);
			if (input != null) {
				FileProvider fs = findFileSystem(currentPath);
				if (fs != null) {
					String s = "" + input.getText();
					int n;
					if (!s.startsWith(".") && (s.length() != 0)
							&& !s.contains("/")) {
						path = currentPath + "/" + s;
						if (!s.contains(".")) {
							n = parseFilterExtensions((String) ((Spinner) rootView
									.findViewById(ViewIds.typeSpinner)).getSelectedItem());
							if (n == 1) {
								path = path + filterExtensions[0];
							} else {
								path = null;
							}
							filterExtensions = null;
						}
					}
				}
			}
		} else if (pickerType == PickerMode.FOLDER_CHOOSER) {
			path = "" + ((EditText) rootView.findViewById(ViewIds.fileNameInput)).getText();
		}
		return path;
	}

	/**
	 * Tries newFolderBase with ' 1', ' 2' and so on, and returns the first name no provider path
	 * uses; with ' 1' taken the result ends in ' 2'.
	 */
	private String nextNewFolderName() {
		boolean looking = true;
		boolean found;
		int i = 1;
		String name = null;
		while (looking) {
			name = newFolderBase + " " + i;
			found = false;
			for (FileProvider fs : fileSystems) {
				if (fs.getPath().equals(name)) {
					found = true;
					break;
				}
			}
			if (!found) {
				looking = false;
			} else {
				i++;
			}
		}
		return name;
	}

	/**
	 * Collects candidate mount points from three sources in turn: 'dev_mount' lines of the vold
	 * table, '/dev/block/vold' lines of /proc/mounts, and folders under /storage whose names match
	 * known card, USB or flash patterns, 'sdcard0' excepted. The first two sources cut any ':'
	 * suffix and keep only readable directories without duplicates. An error in one source only
	 * ends that source.
	 */
	private static Vector<String> findStorageVolumes() {
		Log.d("SMFileManager", "getPlugAndPlayStorage() ");
		Vector<String> possibleMnt = new Vector<String>();
		Scanner scanner = null;
		try {
			File mounts = new File("/system/etc/vold.fstab");
			if (mounts.canRead()) {
				scanner = new Scanner(mounts);
				String tag = "dev_mount";
				while (scanner.hasNext()) {
					String s = scanner.nextLine();
					if (s.startsWith(tag)) {
						// Index 2 of the space-separated fields is taken as the mount point, so
						// 'dev_mount sdcard /mnt/sdcard auto' yields '/mnt/sdcard'.
						String t = s.split(" ")[2];
						if (t.contains(":")) {
							t = t.substring(0, t.indexOf(":"));
						}
						File file = new File(t);
						if (file.isDirectory() && file.canRead()) {
							if (!possibleMnt.contains(t)) {
								Log.d("SMFileManager", t);
								possibleMnt.add(t);
							}
						}
					}
				}
				scanner.close();
			}
		} catch (Exception ex) {
			if (scanner != null) {
				scanner.close();
			}
			AppUtils.logDebug("Error in searching for plug & play storage media");
		}

		try {
			File mounts = new File("/proc/mounts");
			if (mounts.canRead()) {
				Scanner mountScanner = new Scanner(mounts);
				try {
					String s;
					String t;
					while (mountScanner.hasNext()) {
						s = mountScanner.nextLine();
						if (s.startsWith("/dev/block/vold")) {
							t = s.split(" ")[1];
							if (t.contains(":")) {
								t = t.substring(0, t.indexOf(":"));
							}
							File file = new File(t);
							if (file.isDirectory() && file.canRead() && !possibleMnt.contains(t)) {
								Log.d("SMFileManager", t);
								possibleMnt.add(t);
								continue;
							}
							// A vold mount that was not added directly is tried again at the
							// matching /storage path, so '/mnt/media_rw/ABCD' becomes
							// '/storage/ABCD'.
							if (t.startsWith("/mnt/media_rw/")) {
								t = "/storage" + t.substring("/mnt/media_rw".length());
								file = new File(t);
								if (file.isDirectory() && file.canRead()) {
									if (!possibleMnt.contains(t)) {
										Log.d("SMFileManager", t);
										possibleMnt.add(t);
									}
								}
							}
						}
					}
				} finally {
					mountScanner.close();
				}
			}
		} catch (Exception ex) {
			AppUtils.logDebug("Error in searching for plug & play storage media");
		}

		File f = new File("/storage");
		if ((f.exists()) && (f.isDirectory())) {
			String folders[] = f.list();
			// list() returns null when the folder cannot be listed.
			if (folders == null)
				folders = new String[0];
			for (String folder : folders) {
				// Entries from /storage are added on their name match alone, without the
				// readability and duplicate checks used above.
				if ((folder.contains("sdcard") || folder.contains("Sdcard")
						|| folder.contains("ext") || folder.contains("Ext")
						|| folder.contains("Usb") || folder.contains("usb")
						|| folder.contains("Drive") || folder.contains("drive")
						|| folder.contains("SdCard")
						|| folder.contains("SDCARD")
						|| folder.equalsIgnoreCase("microsd")
						|| folder.equalsIgnoreCase("emmc")
						|| folder.equalsIgnoreCase("UserData")
						|| folder.equalsIgnoreCase("flash")
						|| folder.equalsIgnoreCase("LocalDisk")
						|| folder.equalsIgnoreCase("sd")
						|| folder.equalsIgnoreCase("tflash")
						|| folder.equalsIgnoreCase("nand") || folder
						.equalsIgnoreCase("FAT"))
						&& !folder.equalsIgnoreCase("sdcard0")) {
					possibleMnt.add("/storage/" + folder);
				}
			}
		}
		return possibleMnt;
	}

	/**
	 * Takes nsErrCanceled, 0 or 1, as read by updateViewVisibility.
	 */
	public final void setSetDatabaseState(int sdState) {
		setDatabaseState = sdState;
	}

	private String firstGuid = null;
	private String secondGuid = null;

	/**
	 * Never returns null; the result is empty until an item has been tapped.
	 */
	public final String getCurrentSelection() {
		return (currentSelection != null) ? currentSelection : "";
	}

	public final void setInsertPictureState(int n) {
		insertPictureState = n;
	}

	/**
	 * Drops the result unless a big or middle grid is shown and virtualPath equals currentPath.
	 * Otherwise a non-null preview replaces the row's icon, and the next row is requested from
	 * loadPreviews even when this preview was null, which keeps the one-at-a-time chain going.
	 */
	public final void onPreviewLoaded(Drawable preview, String virtualPath,
			int itemNo) {
		Log.d("preview", "doAfterGetPreview" + virtualPath + " Item No."
				+ itemNo);
		boolean viewIsGrid = ((viewMode == ViewMode.VIEW_MODE_GRID_BIG)
				|| (viewMode == ViewMode.VIEW_MODE_GRID_MIDDLE)) && virtualPath.equals(currentPath);

		if (viewIsGrid == true && itemNo < gridView.getCount()) {
			if (preview != null) {
				Log.d("preview", "Item No. " + itemNo + " has preview.");
				FileItem fi = (FileItem) gridView
						.getItemAtPosition(itemNo);
				if (fi != null) {
					fi.setIcon(preview);
					((BaseAdapter) gridView.getAdapter())
							.notifyDataSetChanged();
					Log.d("preview", "Item No. " + itemNo + " was replaced");
				}
			}
			if (itemNo + 1 < gridView.getCount()) {
				Log.d("preview", "Ask for No."
						+ String.valueOf(itemNo + 1) + " preview.");
				loadPreviews(itemNo + 1);
			}

		}

	}

	/**
	 * Builds the item's full virtual path (the bare name at the root) and lets the provider of the
	 * current folder confirm the delete.
	 */
	public final void handleItemView(View view) {
		FileProvider f = findFileSystem(currentPath);
		if (f != null) {
			final String filename = ((FileItemView) view).getName()
					.toString();
			String path = currentPath.length() == 0 ? filename
					: currentPath + "/" + filename;
			f.confirmDelete(view, path);
		}
	}

	/**
	 * Outside the root, from and to are joined to the current folder, so renaming 'a.txt' to
	 * 'b.txt' in 'Docs' passes 'Docs/a.txt' and 'Docs/b.txt'; at the root both paths are the
	 * view's own name.
	 */
	public final void handleItemPath(View view, String from, String to) {
		FileProvider f = findFileSystem(currentPath);
		if (f != null) {
			final String filename = ((FileItemView) view).getName()
					.toString();
			String oldName = currentPath.length() == 0 ? filename : currentPath
					+ "/" + from;
			String newName = currentPath.length() == 0 ? filename : currentPath
					+ "/" + to;
			f.onRename(view, oldName, newName);
		}
	}

	/**
	 * request is cast to a String path. The load only starts when the provider is ready (otherwise
	 * ensureFolderReady has already notified it) and can go up, and requestedPath remembers the
	 * path so refreshEntries can select it in the tree.
	 */
	public final void requestCloudFile(Object request, String filename) {
		FileProvider fs = findFileSystem((String) request);
		if (fs == null) {
			Log.d("asynRequestLeft", "fileSystem == null");
		} else if (ensureFolderReady((String) request) && fs.canGoUp()) {
			requestedPath = (String) request;
			fs.loadFiles(new FileEntry((String) request, filename));
		}
	}

	/**
	 * Confirmation passes the provider name to DeleteConfirmListener; declining goes to
	 * DismissDialogListener.
	 */
	final void confirmFolderRemoval(final String name, final int iconId) {

		AlertDialogFragment.newInstance(name + " "
		        + AppUtils.getActivity().getString(StringIds.removeFolder), iconId, null,
				StringIds.removeFolder, StringIds.keepFolder,
				new DeleteConfirmListener(this, name), new DismissDialogListener(this))
				.show(getFragmentManager(), "logoutdialog");
	}

	/**
	 * Packs the outcome into the shared AppCommands.commandData bundle, fires its dialog click,
	 * calls the host listener and finally gives focus back to the main frame view. The bundle is
	 * cleared first, so keys from an earlier result cannot carry over. Option states are sent
	 * offset by 1000: nsErrCanceled arrives as 997, unchecked as 1000 and checked as 1001.
	 */
	public final void returnFileResult(String filename, int fileType,
			String iFilename, String guid1, String guid2, String guid3) {
		int haveFieldNames = nsErrCanceled;
		// Sets bit 1 of imeCommunicationDisabled and leaves its other bits as they are.
		MainGarleRaClass.imeCommunicationDisabled |= 1;
		MainGarleRaClass.libIO(76, 0, null);
		AppCommands.commandData.clear();
		AppCommands.commandData.putInt("fileType", fileType);
		AppCommands.commandData.putString("filename", filename);
		AppCommands.commandData.putString("iFilename", iFilename);

		AppCommands.commandData.putString("guid1", guid1);
		AppCommands.commandData.putString("guid2", guid2);
		AppCommands.commandData.putString("guid3", guid3);
		if (pickerType == PickerMode.INSERT_PICTURE) {
			CheckBox cb = (CheckBox) rootView
					.findViewById(ViewIds.optionCheckBox);
			int i;
			// A hidden option panel reports nsErrCanceled instead of the checkbox state.
			if (rootView.findViewById(ViewIds.optionPanel).getVisibility() == View.GONE) {
				i = nsErrCanceled;
			} else if (cb.isChecked()) {
				i = 1;
			} else {
				i = 0;
			}
			AppCommands.commandData.putInt("SaveWithinDocument", i + 1000);
			Log.d("SetVisibility", "SaveWithinDocument=" + i);
		} else if (pickerType == PickerMode.SET_DATABASE) {
			CheckBox cb = (CheckBox) rootView
					.findViewById(ViewIds.optionCheckBox);
			if (rootView.findViewById(ViewIds.optionPanel).getVisibility() != View.GONE) {
				if (cb.isChecked()) {
					haveFieldNames = 1;
				} else {
					haveFieldNames = 0;
				}
			}
			AppCommands.commandData.putInt("setDatabase", haveFieldNames + 1000);
			Log.d("SetVisibility", "haveFieldNames=" + haveFieldNames);
		}
		AppCommands.commandData.onDialogClick(null, false);
		listener.execute();
		MainGarleRaClass.frameView.requestFocus();
	}

	/**
	 * Ignored in MEDIA mode when the item is empty. Outside MEDIA and FOLDER_CHOOSER, the file's
	 * extension picks the first label that contains it followed by ')', so '.txt' matches 'Text
	 * (*.txt)'; FILE_SAVE then copies the name and type into the inputs. When selectedItem has a
	 * '/' after its first character, its parent becomes pendingStartPath.
	 */
	public final void onFileSelected(String selectedItem, String fileName) {
		Log.d("SMFileManager", selectedItem);
		if ((pickerType != PickerMode.MEDIA)
				|| (selectedItem.length() != 0)) {
			if (pickerType != PickerMode.FOLDER_CHOOSER) {
				final File file = new File(fileName);
				selectedFileName = file.getName();
				if (selectedFileName.length() != 0 && pickerType != PickerMode.MEDIA) {
					selectedType = 0;
					// A name containing a backslash is blanked, so then no extension is matched
					// and the type stays at 0.
					if (selectedFileName.contains("\\")) {
						selectedFileName = "";
					}
					int pos = selectedFileName.lastIndexOf('.');

					if (pos != -1) {
						String ext = selectedFileName.substring(pos);
						if (ext == null) {
							return;
						}
						for (int i = 0; i < fileTypeAdapter.getCount(); ++i) {
							if (fileTypeAdapter.getItem(i).contains(ext + ")")) {
								selectedType = i;
								break;
							}
						}
					}
				}
			} else {
				final File file = new File(fileName);
				selectedFolderName = file.getName();
			}

			if (pickerType == PickerMode.FILE_SAVE) {
				if (fileNameInput != null) {
					if (selectedFileName != null) {
						fileNameInput.setText(selectedFileName);
						pendingSelectName = selectedFileName;
					}
				}

				if (typeSpinner != null) {
					typeSpinner.setSelection(selectedType);
				}
			}
			int ix = selectedItem.lastIndexOf('/');
			if (ix > 0) {
				pendingStartPath = selectedItem.substring(0, ix);
			}

		}
	}

	/**
	 * Routes a finished download. While isDownloading, the file is opened by a VIEW intent
	 * carrying its virtual name. Otherwise the provider's tags are fetched (three empty strings
	 * when no provider matches) and pickerType decides: CLOUD_FILE_DOWNLOAD only fills the command
	 * bundle, INSERT_PICTURE and SET_DATABASE return the file at once, FILE_OPEN and MEDIA return
	 * or open it depending on a build flag, and FILE_SAVE records it and puts caption in the name
	 * field.
	 */
	public final void onFileDownloaded(String filename, String caption, String iFilename) {
		if (isDownloading == true) {
			Log.d("fmdebug", "sDownloading reactUseFile filename= " + filename
					+ ",ifilename= " + iFilename);
			isDownloading = false;
			final File pictureFile = new File(filename);
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.setData(Uri.fromFile(pictureFile));
			intent.putExtra("iFileName", iFilename);
			AppUtils.getActivity().handleIntent(intent);
		} else {
			String[] guids = {"","",""};
			if (findFileSystem(iFilename) == null) {
				AppUtils.logDebug("Get GUID failed.");

			}else{
				guids = findFileSystem(iFilename).getTags();
			}

			if (pickerType == PickerMode.CLOUD_FILE_DOWNLOAD) {
				Log.d("SMFileManager",
						"reactUseFile ManagerType.CLOUD_FILE_DOWNLOAD filename= "
								+ filename + ",ifilename= " + iFilename
								+ ",guids=(" + guids[0] + guids[1] + guids[2]
								+ ")" +
								",");
				AppCommands.commandData.clear();
				AppCommands.commandData.putString("filename", filename);
				AppCommands.commandData.putString("iFilename", iFilename);
				AppCommands.commandData.putString("guid1", guids[0]);
				AppCommands.commandData.putString("guid2", guids[1]);
				AppCommands.commandData.putString("guid3", guids[2]);
				AppCommands.commandData.onDialogClick(null, false);
			} else if (pickerType == PickerMode.INSERT_PICTURE) {
				selectedFile = filename;
				this.returnFileResult(filename, typeSpinner
						.getSelectedItemPosition(), iFilename, guids[0], guids[1], guids[2]);
			} else if (pickerType == PickerMode.SET_DATABASE) {
				selectedFile = filename;
				this.returnFileResult(filename, typeSpinner
						.getSelectedItemPosition(), iFilename, guids[0], guids[1], guids[2]);
			} else if ((pickerType == PickerMode.FILE_OPEN)
					|| (pickerType == PickerMode.MEDIA)) {

				Log.d("SMFileManager", "reactUseFile filename= " + filename
						+ " ifilename= " + iFilename);
				if (AppUtils.hasBuildFlag8()) {
					this.returnFileResult(filename, typeSpinner
							.getSelectedItemPosition(), iFilename, guids[0], guids[1], guids[2]);
				} else {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					final File file = new File(filename);
					intent.setData(Uri.fromFile(file));
					intent.putExtra("iFileName", iFilename);
					((GarleRaActivity) this.getActivity()).handleIntent(intent);
				}
			} else if (pickerType == PickerMode.FILE_SAVE) {
				Log.d("SMFileManager", "reactUseFile filename= " + filename
						+ " ifilename= " + iFilename);
				selectedFile = filename;
				fileNameInput.setText(caption);
			}
		}
	}

	
	/**
	 * Always records the mode, the selection and the cloud flag, but only rebuilds visibility,
	 * providers and the tree once rootView is set. Leaving FILE_OPEN while inside the history
	 * provider sends the browser back to the root, because refreshStorages no longer adds that
	 * provider.
	 */
	public final void setPickerType(PickerMode type, int sel) {
		selectedType = sel;
		pickerType = type;
		if (pickerType == PickerMode.MEDIA) {
			cloudEnabled = false;
		} else if ((pickerType == PickerMode.SET_DATABASE)
				|| (pickerType == PickerMode.FOLDER_CHOOSER)) {
			cloudEnabled = false;
		} else {
			cloudEnabled = true;
		}
		if (rootView != null) {
			Log.d("SetVisibility", "called by settype");
			updateViewVisibility(sel);
			refreshStorages();
			refreshEntries();
			if (pickerType != PickerMode.FILE_OPEN) {
				if (currentPath.startsWith(historyList.getPath())) {
					setPathAndRefresh("");
				}
			}
		}
	}

	/**
	 * Returns early when the mode is unchanged, so nothing is saved then. The grid modes share
	 * gridView and differ only in column width: 120 dp for small and middle, 250 dp for big. The
	 * mode index is saved and the options menu invalidated; refresh reloads the listing, which a
	 * view swap needs because swapListView removed the adapter.
	 */
	public final void setViewMode(ViewMode mode, boolean refresh) {
		if (viewMode == mode) {
			return;
		}
		switch (mode) {
		case VIEW_MODE_LIST:
			if (activeView != listView) {
				swapListView();
			}
			break;

		case VIEW_MODE_GRID_SMALL:
			if (activeView != gridView) {
				swapListView();
			}
			((GridView) gridView)
					.setColumnWidth((int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 120, getResources()
									.getDisplayMetrics()));
			break;
		case VIEW_MODE_GRID_BIG:
			if (activeView != gridView) {
				swapListView();
			}
			((GridView) gridView)
					.setColumnWidth((int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 250, getResources()
									.getDisplayMetrics()));
			break;
		case VIEW_MODE_GRID_MIDDLE:
			if (activeView != gridView) {
				swapListView();
			}
			((GridView) gridView)
					.setColumnWidth((int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 120, getResources()
									.getDisplayMetrics()));
			break;
		default:
			break;
		}
		viewMode = mode;
		AppUtils.getActivity().invalidateOptionsMenu();
		AppUtils.savePreferenceInt(viewModeKey, ViewMode.toIndex(viewMode));
		if (refresh) {
			refreshList();
		}
	}

	/** Fill the file list and the folder tree from a loaded folder */
	public final void onListingLoaded(ListingResult listing) {
		// A preview request on a tablet only updates the folder's tree node. A child count that
		// differs from the folder count forces a refill through readOnly, an empty folder marks
		// the node childless, and LOST.DIR rows are skipped.
		if (useTreeView && listing.request.hasPreview) {
			Vector<String[]> folders = listing.getDirectories();
			if (folders != null) {
				sortEntries(folders);
				DirectoryTreeNode node = getFolderTree().findByPath(listing.request.path);
				if (node != null) {
					if (node.children.size() != folders.size()) {
						listing.request.readOnly = true;
					}
					if (folders.size() == 0) {
						node.markNoChild();
						node.clear();
					} else {
						if (listing.request.readOnly) {
							node.children.clear();
						}
						if (node.children.isEmpty()) {
							for (String[] entry : folders) {
								if (!entry[0].equals("LOST.DIR")) {
									String info = listing.request.path + "/" + entry[0];
									Log.d("info", "info=" + info);
									FileItem item = new FileItem(entry[0], getIconFor("dir"), entry[1], info,
											ViewMode.VIEW_MODE_LIST);
									item.guid = entry[2];
									node.addChild(item);
								}
							}
						}
					}
					requestedPath = listing.request.path;
					refreshEntries();
				} else {
					getFolderTree().findNodeFor(listing);
					requestedPath = listing.request.path;
					refreshEntries();
				}
			}
		} else if (!currentPath.equals(listing.request.path)) {
			Log.d("SMFileManager", "User changed to other folder.");
		} else if (!MainGarleRaClass.apc.hasChanges() && MainGarleRaClass.thisClass != null) {
			AppUtils.logDebug("User canceled the transfer.");
		} else {
			int extensionCount;
			String[] extensions;
			// The selected label decides which files are shown; a count of zero (unparsable label
			// or '(*)') shows every file.
			if (pickerType != PickerMode.FOLDER_CHOOSER) {
				extensionCount = parseFilterExtensions((String) ((Spinner) rootView
						.findViewById(ViewIds.typeSpinner)).getSelectedItem());
				extensions = extensionCount > 0 ? filterExtensions : null;
				filterExtensions = null;
			} else {
				extensionCount = 0;
				extensions = null;
			}
			LayoutMode layout = activeView instanceof GridView ? LayoutMode.ICON : LayoutMode.LIST;
			FileListAdapter adapter = new FileListAdapter(AppUtils.getActivity(), layout);
			cachedEntries = listing.getDirectories();
			fileEntries = listing.getFiles();
			headerCount = -1;
			// '..' is added unless the provider's folder list already starts with it; headerCount
			// then counts it as row 0.
			if (listing.getDirectories() == null || listing.getDirectories().size() == 0
					|| !listing.getDirectories().firstElement()[0].equals("..")) {
				adapter.add(new FileItem("..", getIconFor("up"), "", null, viewMode));
				headerCount++;
			}
			if (cachedEntries != null) {
				sortEntries(cachedEntries);
				boolean fillTree = useTreeView;
				DirectoryTreeNode node;
				if (useTreeView) {
					node = getFolderTree().findByPath(listing.request.path);
					if (node == null) {
						node = getFolderTree().findNodeFor(listing);
						requestedPath = listing.request.path;
						refreshEntries();
					}
					// An empty folder marks its node childless. A node whose child count differs
					// from the folder count is cleared through readOnly, and fillTree is true only
					// for an empty node, so an unchanged node is not filled twice.
					if (cachedEntries.size() == 0 && node != null) {
						node.markNoChild();
						node.clear();
						refreshEntries();
					}
					if (node != null && node.children.size() != cachedEntries.size()) {
						listing.request.readOnly = true;
					}
					if (node != null && listing.request.readOnly) {
						node.children.clear();
					}
					fillTree = node != null && node.children.isEmpty();
				} else {
					node = null;
				}
				for (String[] entry : cachedEntries) {
					if (!entry[0].equals("LOST.DIR")) {
						// For preview requests the folders go only into the tree, not into the
						// list.
						if (!listing.request.hasPreview) {
							adapter.add(new FileItem(entry[0], getIconFor("dir"), entry[1], entry[2], viewMode));
							headerCount++;
						}
						if (useTreeView && fillTree) {
							String info = listing.request.path + "/" + entry[0];
							Log.d("info", "info=" + info);
							FileItem item = new FileItem(entry[0], getIconFor("dir"), entry[1], info,
									ViewMode.VIEW_MODE_LIST);
							item.guid = entry[2];
							item.setState(FolderState.CLOSED);
							if (node != null) {
								node.addChild(item);
							}
						}
					}
				}
			}
			// Files whose names are longer than this limit are left out of the list.
			int maxLength = maxNameLength(currentPath);
			if (fileEntries != null && pickerType != PickerMode.FOLDER_CHOOSER) {
				sortEntries(fileEntries);
				for (String[] entry : fileEntries) {
					if (entry[0].length() <= maxLength) {
						String name = entry[0];
						int dot = name.lastIndexOf(".");
						String ext;
						if (dot >= 0) {
							ext = name.substring(dot);
						} else {
							ext = null;
						}
						if (extensionCount == 0) {
							adapter.add(new FileItem(name, getFileIcon(ext), entry[1], entry[2], viewMode));
							continue;
						}
						// With filters active, a file without an extension is hidden, and a file
						// is added when its extension equals a pattern, ignoring case.
						if (ext != null && extensions != null) {
							for (String allowed : extensions) {
								if (ext.equalsIgnoreCase(allowed)) {
									adapter.add(new FileItem(name, getFileIcon(ext), entry[1], entry[2], viewMode));
								}
							}
						}
					}
				}
			}
			FileProvider fs = findFileSystem(currentPath);
			if (fs != null) {
				// isAccessible decides whether saving is possible here; in FILE_SAVE the name
				// field and the action button follow it.
				boolean writable = fs.isAccessible(currentPath);
				if (pickerType == PickerMode.FILE_SAVE) {
					fileNameInput.setEnabled(writable);
					actionButton.setEnabled(writable);
				}
			}
			activeView.setAdapter(adapter);
			setCurrentPath(currentPath);
			// Selects a name set by onFolderCreated or onFileSelected once the rows exist, then
			// clears it so it applies once.
			if (pendingSelectName != null) {
				FileListAdapter shown = (FileListAdapter) activeView.getAdapter();
				if (shown != null) {
					int pos = shown.indexOfName(pendingSelectName);
					activeView.setSelection(pos);
					pendingSelectName = null;
				}
			}
			// A readOnly load changed the tree node, so the tree panel is rebuilt.
			if (listing.request.readOnly) {
				refreshEntries();
			}
			// Previews start at the first file row, right after the last folder.
			if (pickerType != PickerMode.FOLDER_CHOOSER) {
				loadPreviews(headerCount + 1);
			}
		}
	}

	/**
	 * On success the folder is reloaded with readOnly set through pendingOperation; on failure a
	 * message names the item.
	 */
	public final void onFolderDeleted(boolean deleted, View view) {
		if (deleted) {
			pendingOperation = FolderOperation.DELETING_FOLDER;
			refreshList();
		} else if (view != null) {
			String name = ((FileItemView) view).getItem().getName() + " ";
			AppUtils.showMessage(name + AppUtils.getResourceString(StringIds.deleteFailed));
		}
	}

	public final String[] getGuids() {
		return new String[] { firstGuid, secondGuid };
	}

	/**
	 * Sets the shared labels on the spinner and picks the starting index with the same rules
	 * updateViewVisibility uses.
	 */
	public final void refreshSpinner() {
		if (fileTypeAdapter != null) {
			typeSpinner.setAdapter(fileTypeAdapter);
			if ((pickerType == PickerMode.FILE_OPEN)
					|| (pickerType == PickerMode.INSERT_PICTURE)) {
				if (fileTypeAdapter.getCount() > 1) {
					typeSpinner.setSelection(1);
				}
			} else if (pickerType == PickerMode.MEDIA) {
				if (selectedType == mediaTypeDefault) {
					if (fileTypeAdapter.getCount() > 1) {
						typeSpinner.setSelection(1);
					}
				} else if (fileTypeAdapter.getCount() > selectedType) {
					typeSpinner.setSelection(selectedType);
				}
			}
		}
	}

	/**
	 * True for a path without a provider; a provider that is not ready is notified and makes the
	 * result false.
	 */
	public final boolean ensureFolderReady(String path) {
		boolean ready = true;
		FileProvider fs = findFileSystem(path);
		if (fs != null) {
			if (fs.isReady() == false) {
				ready = false;
				fs.notifyUnavailable();
			}
		}
		return ready;
	}

	public final boolean downloadFromItem(DownloadRequest downloadRequest) {
		return downloadFile(downloadRequest.getTitle());
	}
	
	/**
	 * currentFileSystem is only set by performPrimaryAction, so that call must have happened
	 * first.
	 */
	public final boolean createFolder(String parent, String name) {
		return currentFileSystem.createFolder(parent, name);
	}

	/**
	 * Updates the path, mirrors it in the name field for FOLDER_CHOOSER, reloads the listing and
	 * then the tree; refreshList can come back here with the root path when the provider is gone.
	 */
	public final void setPathAndRefresh(String path) {
		currentPath = path;
		if ((this.pickerType == PickerMode.FOLDER_CHOOSER) && (fileNameInput != null)) {
			fileNameInput.setText(currentPath);
		}
		refreshList();
		refreshEntries();
	}

	/**
	 * Downloads into a new temp file named like the target; when the temp file cannot be made the
	 * picker returns an all-null result. Without the drive provider nothing happens.
	 */
	public final void startGoogleDownload(String path, String fileName) {
		if (googleBrowser != null) {
			try {
				File target = new File (fileName);
				File tmp = AppUtils.createTempFile(target.getName());

				googleBrowser.setCurrentPath(path);
				new DriveTask(googleBrowser, FileOperation.DOWNLOAD_NOID, path,
						tmp.getAbsolutePath(), "", false)
						.execute();
			} catch (IOException e) {
				 returnFileResult(null, 0, null, null, null,
				 null);
			}
		}
	}

	/**
	 * Tablet only, and only while apc reports changes: rebuilds the tree panel and selects the
	 * current folder, plus requestedPath when a load asked for it, clearing requestedPath so it
	 * applies once.
	 */
	public final void refreshEntries() {
		if (useTreeView && MainGarleRaClass.apc.hasChanges()) {
			FileListAdapter l = buildTreeAdapter();
			folderPanel.setAdapter(l);
			if (requestedPath != null) {
				selectAndScroll(currentPath, requestedPath);
				requestedPath = null;
			} else {
				Log.d("markFSPanel", "markFSPanel");
				selectAndScroll(currentPath, null);
			}
		}
	}

	public final void setFileNameText(String text) {
		fileNameInput.setText(text);
	}



	/**
	 * Only the part before the first '/' is compared, so 'Docs/a/b.txt' finds the provider whose
	 * path is 'Docs'; a path starting with '/' is compared whole. Returns null when nothing
	 * matches.
	 */
	public final FileProvider findFileSystem(String path) {
		FileProvider result = null;
		int ix = path.indexOf("/");
		if (ix > 0) {
			path = path.substring(0, ix);
		}
		for (int i = 0; i < fileSystems.size(); ++i) {
			FileProvider fs = fileSystems.elementAt(i);
			if (fs.getPath().equals(path)) {
				result = fs;
				break;
			}
		}
		return result;
	}

	/**
	 * At the root it shows the provider list, or on tablets the tree, with the name field and
	 * button disabled. Elsewhere a provider that can go up is asked to load the folder and the
	 * method returns. A primary provider that cannot go up is removed, any other shows a storage
	 * message, and in those cases, as for a path with no provider, the browser falls back to the
	 * root.
	 */
	public final void refreshList() {
		Log.d("refreshList", currentPath);

		FileListAdapter l;

		if (activeView != null) {
			activeView.setAdapter(null);
			String cPath = currentPath;
			if (cPath.length() == 0) { // root
				fileNameInput.setEnabled(false);
				actionButton.setEnabled(false);
				headerCount = 0;
				if (useTreeView) {
					l = buildTreeAdapter();
					folderPanel.setAdapter(l);
					activeView.setAdapter(null);
				} else {
					l = buildRootAdapter(viewMode);
					// Setting headerCount to the row count makes every root row open as a folder.
					headerCount = l.getCount();
					activeView.setAdapter(l);
				}
				setCurrentPath(currentPath);
			} else {
				FileProvider fs = findFileSystem(cPath);
				if (fs != null) {
					if (fs.canGoUp()) {
						fileNameInput.setEnabled(true);
						actionButton.setEnabled(true);
						FileEntry r = new FileEntry(cPath);
						if ((pendingOperation == FolderOperation.CREATING_FOLDER)
								|| (pendingOperation == FolderOperation.DELETING_FOLDER)) {
							r.readOnly = true;
							pendingOperation = FolderOperation.NOT_DEFINED;
						}
						fs.loadFiles(r);
						return;
					} else {
						if (fs.getPath().equals(rootName) == true) {
							fileSystems.remove(fs);
						} else {
							AppUtils
									.showMessage(AppUtils.getResourceString(StringIds.storageUnavailable));

						}
					}
				}
				setPathAndRefresh("");
			}
		}
	}

	/**
	 * Opens the provider's top folder when that provider exists; refreshEvernoteBrowser below does
	 * the same for its provider.
	 */
	public final void refreshDropbox() {
		if (dropboxBrowser != null) {
			setPathAndRefresh(dropboxBrowser.getPath());
		}
	}

	public final void refreshEvernoteBrowser() {
		if (evernoteBrowser != null) {
			setPathAndRefresh(evernoteBrowser.getPath());
		}
	}

	/**
	 * Returns false for an unknown provider or after showing the login prompt, and true once a
	 * ready provider has been asked to navigate. The path is kept in
	 * sLaterOpenIFilenameDownloading when the provider is ready, or in
	 * GarleRaActivity.pendingIFilename when a login is needed.
	 */
	public final boolean downloadFile(String path) {
		Log.d("fmdebug", "downloadFile " + path);
		FileProvider fs = findFileSystem(path);
		if (fs != null) {
			if (fs.isReady() == true) {
				MainGarleRaClass.sLaterOpenIFilenameDownloading = path;
				fs.onNavigate(path);
			} else {
				MainGarleRaClass.sLaterOpenIFilenameDownloading = null;
				GarleRaActivity.pendingIFilename = path;
				return showLoginPrompt(fs);
			}
		} else {
			return false;
		}
		return true;
	}

	public final void goRoot() {
		setPathAndRefresh("");
	}

	/** Test if a name is already taken in the current folder */
	public final boolean isNameTaken(String path) {
		// A listing may have no file or no folder list.
		if (fileEntries != null) {
			for (String[] entry : fileEntries) {
				if (entry[0].equals(path) == true)
					return true;
			}
		}
		if (cachedEntries != null) {
			for (String[] entry : cachedEntries) {
				if (entry[0].equals(path) == true)
					return true;
			}
		}
		return false;
	}

	public final PickerMode getPickerType() {
		return pickerType;
	}

	/**
	 * The new name is selected after the reload, and readOnly makes onListingLoaded clear and
	 * refill the folder's tree node.
	 */
	public final void onFolderCreated(String folderName) {
		pendingSelectName = folderName;
		pendingOperation = FolderOperation.CREATING_FOLDER;
		refreshList();
	}

	/**
	 * Releases the provider that owns the path and, when it is remote, resets its tree root.
	 */
	public final void deleteFolder(String fileName) {
		FileProvider fs = findFileSystem(fileName);
		fs.release();
		expandRemoteRoot(fs);
	}

	public final DropboxFileSource getDropboxBrowser() {
		return dropboxBrowser;
	}

	public final EvernoteStorage getEvernoteBrowser() {
		return evernoteBrowser;
	}

	public final void refreshFolderTree(String fileName) {
		expandRemoteRoot(findFileSystem(fileName));
	}

	public final GoogleDriveStorage getGoogleBrowser() {
		return googleBrowser;
	}

	public final OneDriveBrowser getOneDriveBrowser() {
		return oneDriveBrowser;
	}

	/**
	 * Only applies to remote providers. Their tree node is collapsed and reset,
	 * and its subtitle refreshed.
	 */
	public final void expandRemoteRoot(FileProvider fs) {
		if (fs.isRemote()) {
			// The node is looked up by the provider's path, which is the key of its root row in
			// the tree.
			DirectoryTreeNode node = getFolderTree().findByPath(fs.getPath());
			FileItem item = node.getItem();
			item.setInfo(fs.getSubtitle());
			node.clear();
			item.setState(FolderState.CLOSED);
			node.setItem(item);
			node.setState(FolderState.CLOSED);
			refreshEntries();
		}
	}

	public final HistoryFileList getHistoryList() {
		return historyList;
	}

	/**
	 * Resumes every provider that reports isLoading and resets its tree root; expandRemoteRoot
	 * leaves non-remote providers untouched.
	 */
	public final void reloadFileSystems() {
		for (FileProvider fs : fileSystems) {
			if ((fs != null) && (fs.isLoading())) {
				fs.onResume();
				expandRemoteRoot(fs);
			}
		}
	}

	/**
	 * Present a dialog to enter the name of a new folder for the selected
	 * location.
	 * 
	 */
	public final void performPrimaryAction() {
		// Kept for createFolder.
		currentFileSystem = findFileSystem(currentPath);
		if (currentFileSystem == null) {
			return;
		}
		if (currentFileSystem.canGoUp() == false) {
			return;
		}

		// A false isProtected is treated as a read-only folder, and no dialog is shown.
		if (currentFileSystem.isProtected(currentPath) == false) {
			AppUtils.showResourceMessage(StringIds.folderReadOnly);
			return;
		}
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AppUtils.getActivity());

		final EditText input = new EditText(AppUtils.getActivity());
		dialogBuilder.setTitle(AppUtils
				.getResourceString(StringIds.newFolderTitle));

		String folderName = AppUtils
				.getResourceString(StringIds.newFolderName);
		// Suggests the first free name: the base name, then the base with '(2)', '(3)' and so on,
		// checked against the files and folders of the current listing.
		int n = 2;
		while (isNameTaken(folderName)) {
			folderName = AppUtils
					.getResourceString(StringIds.newFolderName) + "("
					+ n + ")";
			n++;
		}
		input.setText(folderName);
		input.setSingleLine();
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		input.setSelection(0, input.getText().length());

		LinearLayout mtv = new LinearLayout(AppUtils.getActivity());
		mtv.setOrientation(LinearLayout.VERTICAL);
		mtv.setPadding(5, 0, 5, 0);
		mtv.addView(input);

		dialogBuilder.setTitle(AppUtils
				.getResourceString(StringIds.createFolderTitle));
		dialogBuilder.setView(mtv);
		dialogBuilder.setPositiveButton(AppUtils
				.getResourceString(StringIds.create),null);
		dialogBuilder.setNegativeButton(AppCommands.cancelLabel,
				new HideKeyboardCancelListener(this, input));

		final AlertDialog theDialog = dialogBuilder.create();
		// The keyboard is forced visible for the single-line input.
		theDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		theDialog.show();
		Button b = theDialog
				.getButton(AlertDialog.BUTTON_POSITIVE);
		// The listener is replaced after show, so a click does not close the dialog by itself;
		// CreateFolderListener handles it.
		b.setOnClickListener(new CreateFolderListener(this, input, theDialog));
	}

	public final Drawable getViewModeIcon() {
		// The view id is only the starting value, used when viewMode matches none of the cases.
		int iconId = ViewIds.viewModeButton;
		switch (viewMode) {
		case VIEW_MODE_LIST:
			iconId = DrawableIds.viewModeList;
			break;
		case VIEW_MODE_GRID_SMALL:

			iconId = DrawableIds.viewModeGridSmall;

			break;
		case VIEW_MODE_GRID_BIG:

			iconId = DrawableIds.viewModeGridBig;

			break;
		case VIEW_MODE_GRID_MIDDLE:

			iconId = DrawableIds.viewModeGridMiddle;

			break;
		default:
			break;
		}
		return AppUtils.getActivity().getResources().getDrawable(iconId);
	}

	/** Save the file named in the input field */
	public final void saveFile() {
		// Null means getSelectedPath rejected the name; 250 characters is the same limit
		// maxNameLength works from.
		String path = getSelectedPath();
		if (path == null) {
			AppUtils.showResourceMessage(StringIds.invalidFileName);
		} else if (path.length() > 250) {
			AppUtils.showResourceMessage(StringIds.pathTooLong);
		} else {
			int fileType = typeSpinner.getSelectedItemPosition();
			FileProvider fs = findFileSystem(path);
			String realPath;
			if (fs == null) {
				AppUtils.logDebug("file system not found.");
				realPath = path;
			} else {
				// A remote target is first written into a cache folder named by a random number
				// from 0 to 9999, and openItem then checks the listing for a name clash.
				if (fs.isRemote()) {
					// remote file systems save into a temporary folder first
					int tmpNum = (int) (Math.random() * 10000.0);
					String tmpFolder = AppUtils.getActivity().getCacheDir().getAbsolutePath() + "/" + tmpNum;
					if (new File(tmpFolder).mkdir()) {
						// The name keeps its leading '/', so tmpFolder + name is a complete file
						// path.
						String name = path.substring(path.lastIndexOf("/"));
						if (name != null) {
							openItem(tmpFolder + name, fileType, path);
							return;
						}
						AppUtils.showResourceMessage(StringIds.tempFolderFailed);
						returnFileResult(null, 0, null, null, null, null);
						return;
					}
					AppUtils.showResourceMessage(StringIds.tempFolderFailed);
					returnFileResult(null, 0, null, null, null, null);
					return;
				}
				realPath = fs.toDisplayName(path);
				if (new File(realPath).exists()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.getActivity());
					builder.setIcon(android.R.drawable.ic_menu_help)
							.setTitle(AppUtils.getResourceString(StringIds.confirmTitle))
							.setMessage(AppUtils.getResourceString(StringIds.overwriteQuestion))
							.setCancelable(false)
							.setPositiveButton(AppCommands.retryLabel,
									new FileOperationListener(this, realPath, fileType, path))
							.setNegativeButton(AppCommands.ignoreLabel, new IgnoreDialogListener(this));
					builder.show();
					return;
				}
			}
			// When no provider matches, the virtual path itself is returned as the real path.
			returnFileResult(realPath, fileType, path, getCurrentSelection(), "", "");
		}
	}

	/** Return the folder chosen in the input field */
	public final void openSelectedFile() {
		String path = getSelectedPath();
		if (path == null) {
			AppUtils.showResourceMessage(StringIds.invalidFileName);
		} else if (path.length() > 250) {
			AppUtils.showResourceMessage(StringIds.pathTooLong);
		} else {
			// Only non-remote providers are handled; for a remote folder nothing happens, and an
			// unknown one only logs.
			FileProvider fs = findFileSystem(path);
			if (fs == null) {
				AppUtils.logDebug("file system not found.");
			} else if (!fs.isRemote()) {
				String realPath = fs.toDisplayName(path);
				if (new File(realPath).exists()) {
					// An existing folder is returned with fileType -1 and its real and virtual
					// paths.
					returnFileResult(realPath, -1, path, getCurrentSelection(), "", "");
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.getActivity());
					builder.setIcon(android.R.drawable.ic_menu_help)
							.setTitle(AppUtils.getResourceString(StringIds.confirmTitle))
							.setMessage(AppUtils.getResourceString(StringIds.fileNotFound))
							.setCancelable(false).setPositiveButton(StringIds.infoYes, null);
					builder.show();
				}
			}
		}
	}

	/** Options-menu secondary action: the same as the confirm button */
	public final void performSecondaryAction() {
		if (pickerType == PickerMode.FILE_SAVE)
			saveFile();
		else if (pickerType == PickerMode.FOLDER_CHOOSER)
			openSelectedFile();
	}

	/**
	 * The host must implement ActivityHost, since returnFileResult calls it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (ActivityHost) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}
	/**
	 * Runs before onCreateView: it resolves the localized names, registers with the activity,
	 * seeds the base icons, builds the history list and the providers, then restores currentPath
	 * unless skipRestore is set.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("SMFileManager", "onCreate");
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		AppUtils.getActivity().setFileManager(this);
		useTreeView = AppUtils.isTablet();
		rootName = AppUtils.getResourceString(StringIds.localStorageName);
		newFolderBase = AppUtils.getResourceString(StringIds.storageName);
		pendingLabel = AppUtils.getResourceString(StringIds.pendingLabel);
		historyName = AppUtils.getResourceString(StringIds.historyName);
		rootView = (ViewGroup) AppUtils.getActivity().findViewById(
				ViewIds.fileManagerContainer);
		fileTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Created before any listing, since sortEntries uses it.
        sortComparator = new FileNameComparator(this);
		Vector<String> oldEntries = HistoryStore.loadHistory();
		historyList = new HistoryFileList(historyName, oldEntries, this);

        // getIconFor and getFileIcon fall back on these three keys.
        iconCache.put("dir", AppUtils.getActivity().getResources().getDrawable(DrawableIds.folderIcon));
		iconCache.put("file", AppUtils.getActivity().getResources().getDrawable(DrawableIds.fileIcon));
		iconCache.put("up", AppUtils.getActivity().getResources().getDrawable(DrawableIds.upIcon));

		AppUtils.getActivity().setDrawableCache(iconCache);

		refreshStorages();

		if (skipRestore == true) {
			skipRestore = false;
			return;
		}

		// Restores the last folder. Local paths are mapped through a local provider's filter,
		// trailing slashes stripped; cloud paths fall back to the parent folder.
		String oldFileName = selectedFolderName;
		String oldPath = savedPath;

		String newPath = "";
		int ix;

		// A restore needs both a saved folder name and a saved path.
		if ((oldFileName != null) && (oldFileName.length() != 0) && (oldPath != null)) {
			// The path counts as local only when it starts with none of the cloud provider paths;
			// a null provider reference counts as no match.
			if (((dropboxBrowser != null) && (oldPath
					.startsWith(dropboxBrowser.getPath()))) == false
					&& ((evernoteBrowser != null) && (oldPath
							.startsWith(evernoteBrowser.getPath()))) == false
					&& ((oneDriveBrowser != null) && (oldPath
							.startsWith(oneDriveBrowser.getPath()))) == false
					&& ((amazonBrowser != null) && (oldPath
							.startsWith(amazonBrowser.getPath()))) == false
					&& ((googleBrowser != null) && (oldPath
							.startsWith(googleBrowser.getPath()))) == false) {
				for (FileProvider fs : fileSystems) {
					if ((fs.isLocal() == true)
							&& (oldFileName.startsWith(fs.getFilter()) == true)) {
						String substring = oldFileName
								.substring(fs.getFilter().length());
						if (substring != null) {
							String candidate = fs.getPath() + substring;
							if (findFileSystem(candidate) != null) {
								// Trailing slashes are stripped, so a candidate of 'Root/Docs//'
								// becomes 'Root/Docs'.
								while (candidate.substring(candidate.length() - 1).equals("/")) {
									candidate = candidate.substring(0, candidate.length() - 1);
								}
								newPath = candidate;
								break;
							}
						}
					}
				}
			} else {
				// Cloud paths reopen their parent folder, so 'Cloud/a/b' becomes 'Cloud/a'.
				ix = oldPath.lastIndexOf("/");
				if ((ix >= 0) && (ix < oldPath.length())) {
					newPath = oldPath.substring(0, ix);
					if (newPath == null) {
						newPath = "";
					}
				}
			}
		}

		currentPath = newPath;
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is only inflated while apc reports changes; a debug item is added under a build
		// flag.
		if (MainGarleRaClass.apc.hasChanges()) {
			Log.d("SMFileManager", "onCreateOptionsMenu");
			menu.clear();
			inflater.inflate(RawIdHolder.fileManagerMenuId, menu);

			if (AppUtils.hasBuildFlag0x8000()) {
				// Create the debug menu item.
				menu.add(Menu.NONE, AppSpecifics.requestCode, Menu.NONE, "debug");
			}
		}
	}

	/**
	 * Builds the UI, then opens a folder: pendingStartPath when set, with absolute paths first
	 * mapped to virtual ones, otherwise the primary local provider. Both views get this fragment
	 * as click handler, the list view starts active, and the saved view mode is applied before any
	 * folder is loaded.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.d("SMFileManager", "onCreateView");

		int layout;
		if (useTreeView == true) {
			layout = LayoutIds.fileManagerTablet;
		} else {
			layout = LayoutIds.fileManager;
		}
		View myFragmentView = inflater.inflate(layout, container, false);
	    rootView = (ViewGroup) myFragmentView;

		listView = (AbsListView) myFragmentView.findViewById(ViewIds.listView);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		gridView = (AbsListView) myFragmentView.findViewById(ViewIds.gridView);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);

		activeView = listView;
		gridView.setVisibility(View.GONE);

		// refresh is false because no folder is loaded yet; the setPathAndRefresh call at the end
		// loads one.
		setViewMode(ViewMode.fromIndex(AppUtils
				.getIntPreference(viewModeKey)), false);
		
		activeView.setSelected(true);

		folderPanel = (ListView) myFragmentView
				.findViewById(ViewIds.folderPanel);
		// Only the tablet layout has a folder panel.
		if (folderPanel != null) {

			folderPanel.setAdapter(buildTreeAdapter());
			folderPanel.setOnItemLongClickListener(new ItemLongClickListener(
					this));
			folderPanel
					.setOnItemClickListener(new FileListItemClickListener(this));

		}

		fileNameInput = (EditText) myFragmentView.findViewById(ViewIds.fileNameInput);
		pathLabel = (TextView) myFragmentView
				.findViewById(ViewIds.pathLabel);

		if (pickerType == PickerMode.FILE_SAVE) {
			if (selectedFileName != null) {
				fileNameInput.setText(selectedFileName);
				pendingSelectName = selectedFileName;
			}
		} else if (pickerType == PickerMode.FOLDER_CHOOSER) {
			if (selectedFileName != null) {
				fileNameInput.setText(selectedFileName);
				pendingSelectName = selectedFileName;
			}

		}
		fileNameInput.setOnKeyListener(new KeyEnterListener(this));
		fileNameInput.setOnFocusChangeListener(new FileNameFocusListener(this));

		setActionBarTitle(title);

		emptyView = myFragmentView.findViewById(ViewIds.emptyView);

		AppUtils.getActivity().invalidateOptionsMenu();

		typeSpinner = (Spinner)  myFragmentView
				.findViewById(ViewIds.typeSpinner);

		Log.d("SetVisibility", "call by onCreateView");
		// The spinner's adapter and selection must be in place before updateViewVisibility picks
		// its index.
		refreshSpinner();
		updateViewVisibility(selectedType);

		typeSpinner.setOnItemSelectedListener(new FileSelectedListener(this));

		actionButton = (Button) myFragmentView.findViewById(ViewIds.actionButton);
		actionButton.setOnClickListener(new ConfirmButtonClickListener(this));

		if (pendingStartPath != null) {

			if (pendingStartPath.startsWith("/")
					&& (localFileSystem != null)) {
				pendingStartPath = localFileSystem
						.toVirtualPath(pendingStartPath);
			}

			setPathAndRefresh(pendingStartPath);
			pendingStartPath = null;
			refreshEntries();
			selectAndScroll(currentPath, null);
		} else {
			setPathAndRefresh(rootName);
			refreshEntries();
		}
		return myFragmentView;
	}

	/**
	 * Turns the tapped row into a virtual path: '..' removes the last segment, or returns to the
	 * root, and other rows append their name. Rows up to headerCount open as folders unless their
	 * provider is not ready, which is then notified; on tablets the tree row selected earlier is
	 * marked opened first. File rows go to their provider in open and save modes, or are
	 * downloaded in picture and database modes.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		String itemName = ((FileItemView) itemView).getName().toString();
		String path;
		int ix;
		final FileItem i = ((FileItemView) itemView).getItem();
		previousSelection=currentSelection;
		currentSelection = (String) i.getData();
		if (itemName.equals("..")) {
			ix = currentPath.lastIndexOf("/");
			if (ix == -1) {
				path = "";
			} else {
				path = currentPath.substring(0, ix);
			}
		} else {
			if (currentPath.length() == 0) {
				path = itemName;
			} else {
				path = currentPath + "/" + itemName;
			}
		}
		if (position <= headerCount) {
			isFolderClick = true;
			FileProvider fs = findFileSystem(path);
			if ((fs != null) && (fs.isReady() == false)) {
				fs.notifyUnavailable();
			} else {
				if (useTreeView) {
					FileListAdapter l = (FileListAdapter) folderPanel
							.getAdapter();
					int pos = ((FileListAdapter) folderPanel.getAdapter()).selectedPosition;
					if ((pos >= 0) && (pos < l.getCount())) {
						FileItem i2 = (FileItem) l.getItem(pos);
						DirectoryTreeNode node = i2.getNode();
						node.setState(FolderState.OPENED);
					}
				}
				setPathAndRefresh(path);
			}
		} else {
			isFolderClick = false;
			if ((pickerType == PickerMode.FILE_OPEN)
					|| (pickerType == PickerMode.MEDIA)) {
				navigateChild(path, position, itemName);
			} else if (pickerType == PickerMode.FILE_SAVE) {
				navigateChild(path, position, itemName);
			} else if (pickerType == PickerMode.INSERT_PICTURE) {
				downloadFile(path);
			} else if (pickerType == PickerMode.SET_DATABASE) {
				downloadFile(path);
			}
		}
	}

	Comparator<String[]> sortComparator;

	
	/**
	 * Builds a menu that depends on the row. At the root, remote providers offer open and logout
	 * when ready or only login otherwise, and local ones offer open. Inside a folder, '..' offers
	 * go up, folder rows offer open, rename and delete (no rename at the top of evernoteBrowser),
	 * and files offer open and rename plus remove entry for providers that are neither local nor
	 * remote, delete for the rest.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View itemView,
			int position, long id) {
		boolean isFolder = false;
		final String name = ((FileItemView) itemView).getName().toString();
		final FileItemView fiv = (FileItemView) itemView;
		final String[] names;

		FileProvider fs;
		if (currentPath.length() == 0) { // root folder
			fs = findFileSystem(name);

			if (fs.isRemote() == true) {
				if (fs.isReady()) {
					names = new String[] { AppUtils.getResourceString(StringIds.openFolder),
							AppUtils.getResourceString(StringIds.logoutItem) };
				} else {
					names = new String[] { AppUtils.getResourceString(StringIds.loginItem) };
				}
			} else {
				names = new String[] { AppUtils.getResourceString(StringIds.openFolder) };
			}
		} else {

			String folder = currentPath + "/" + name;
			fs = findFileSystem(folder);

			if (name.equals("..")) { // up level label
				names = new String[] { AppUtils.getResourceString(StringIds.goUp) };
			} else if (position <= headerCount) { // directory
				isFolder = true;
				if (fs == evernoteBrowser && currentPath.equalsIgnoreCase(evernoteBrowser.getPath())) {
					names = new String[] {AppUtils.getResourceString(StringIds.openFolder),
							AppUtils.getResourceString(StringIds.deleteItem) };
				}
				else {
					names = new String[] {AppUtils.getResourceString(StringIds.openFolder),
							AppUtils.getResourceString(StringIds.renameItem),
							AppUtils.getResourceString(StringIds.deleteItem) };

				}

			}

			else if ((fs.isLocal() == false)
					&& (fs.isRemote() == false)) {
				names = new String[] { AppUtils.getResourceString(StringIds.openFile),
						AppUtils.getResourceString(StringIds.renameItem),
						AppUtils.getResourceString(StringIds.removeEntryText) };

			} else {
				names = new String[] {  AppUtils.getResourceString(StringIds.openFile),
						AppUtils.getResourceString(StringIds.renameItem),
						AppUtils.getResourceString(StringIds.deleteItem) };
			}

		}
		Drawable drawable = fiv.getItem().getIcon();
		boolean viewIsGrid = ((viewMode == ViewMode.VIEW_MODE_GRID_BIG)
				|| (viewMode == ViewMode.VIEW_MODE_GRID_MIDDLE));
		// In big and middle grids a file row's dialog icon is the cached icon for its extension,
		// which can be null; elsewhere the row's own icon is used.
		if (viewIsGrid) {
			if (position > headerCount) { // files, not folders
				int ix = name.lastIndexOf(".");
				String ext;
				if (ix >= 0) {
					ext = name.substring(ix);
				} else {
					ext = null;
				}
				drawable = iconCache.get(ext);
			}

		}
		AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.getActivity());
		DialogInterface.OnClickListener dialogList = new ContextMenuClickListener(this,
				names, itemView, isFolder, parent, position, id, fs, name);
		builder.setTitle(name).setIcon(drawable)
				.setItems(names, dialogList);
		builder.show();
		return true;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		if (MainGarleRaClass.apc.hasChanges()==true) {
			Log.d("SMFileManager", "onPrepareOptionsMenu");
		}
	}

	@Override
	public void onResume() {
		Log.d("SMFileManager", "onResume");
		super.onResume();
		// In FILE_SAVE the name field takes focus, and the keyboard is shown only when the field
		// is enabled.
		if ((pickerType == PickerMode.FILE_SAVE)&&(fileNameInput!=null)) {
			Log.d("SMFileManager", "requestFocus");
			fileNameInput.requestFocus();
			if (fileNameInput.isEnabled()) {
				InputMethodManager imm = AppUtils.getInputMethodManager();
				if (imm != null) {
					imm.showSoftInput(fileNameInput,
							InputMethodManager.SHOW_IMPLICIT);
				}
			}
		}

	}

	/**
	 * Keeps only the last path segment as the name and places it in a cache folder named by a
	 * random number from 0 to 9999, creating the folder when it cannot be written. Returns null
	 * when the folder or the file cannot be made, which includes a file of that name already being
	 * there.
	 */
	public static File createTempFile(String filename) {
		String[] children;
		children = filename.split("/");
		filename = children[children.length - 1];

		File tmp = null;
		try {
			int tmpNum = (int) (Math.random() * 10000);
			File tmpFolder = new File(AppUtils.getActivity()
					.getCacheDir().getAbsolutePath()
					+ "/" + tmpNum);
			boolean pathOK = true;
			if (tmpFolder.canWrite() == false) {
				pathOK = tmpFolder.mkdir();
			}
			if (pathOK) {
				filename = tmpFolder.getAbsolutePath() + "/" + filename;
				tmp = new File(filename);
				if (tmp.createNewFile() == false) {
					tmp = null;
				}
			} else {
				tmp = null;
			}
		} catch (IOException ex) {
			tmp = null;
		}
		return tmp;
	}

	public static void hideProgress() {

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

	}

	/**
	 * Valid only means getCanonicalPath did not throw; the file does not have to exist.
	 */
	public static boolean isValidPath(String path) {
		File file = new File(path);
		boolean isvalid = false;
		try {
			file.getCanonicalPath();
			isvalid = true;
		} catch (IOException e1) {

		}
		return isvalid;
	}
	/**
	 * Grows storagePaths by one and ensures a trailing '/'. Unreadable paths are skipped.
	 */
	private static void addStoragePath(String s) {
		// Unreadable paths are skipped, so storageCount only counts readable ones.
		File f = new File(s);
		if (f.canRead()) {
			String paths[] = new String[storageCount + 1];
			if (storageCount != 0) {
				System.arraycopy(storagePaths, 0, paths, 0, storageCount);
			}
			storagePaths = paths;
			storagePaths[storageCount] = s;

			if (storagePaths[storageCount].endsWith("/") == false) {
				storagePaths[storageCount] = storagePaths[storageCount] + "/";
			}
			storageCount++;
		}

	}
}
