/*
 * Presents the saved history as a read-only file source for the browser. Parsing turns the history
 * lines into parallel key and value lists used by findPath. loadFiles reads the same lines again
 * into four-field entries, drops local files that no longer exist, and hands the list to the
 * browser. openItem routes the entry at the clicked position to the matching cloud source or back
 * to the browser, so loadFiles must run before positions are used. Deleting one line or all of
 * history goes through HistoryStore, then the history is parsed again and the browser refreshes.
 */
package garlera.applications.filemanager;

import android.util.Log;
import android.view.View;

import java.io.File;
import java.util.Vector;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.DrawableIds;
import garlera.applications.allmakers.HistoryStore;
import garlera.applications.filemanager.connection.EvernoteStorage;
import garlera.applications.filemanager.cloud.AmazonFileManager;
import garlera.applications.filemanager.dropbox.DropboxFileSource;
import garlera.applications.filemanager.google.GoogleDriveStorage;
import garlera.applications.filemanager.onedrive.OneDriveBrowser;

public final class HistoryFileList implements FileProvider {
	/**
	 * Root path of this listing; findPath treats paths under it as positions into entries.
	 */
	private String rootPrefix;
	FileBrowserFragment browser;
	/**
	 * keys and values are parallel lists: index i of each comes from the same history line.
	 */
	private Vector<String> keys = new Vector<String>();
	private Vector<String> values = new Vector<String>();

	private Vector<String> historyLines = new Vector<String>();
	/**
	 * Set to true when a cloud source is not ready at open time. It is static, so every instance
	 * shares it, and nothing in this class resets it.
	 */
	static public boolean pendingOpen = false;
	private Vector<String> selected = new Vector<String>();
	private Vector<String> queued = new Vector<String>();
	/**
	 * Each entry holds name, info text, path and label, in that order.
	 */
	private Vector<String[]> entries = new Vector<String[]>();

	public HistoryFileList(final String path, final Vector<String> lines,
			final FileBrowserFragment browser) {
		rootPrefix = path;
		this.browser = browser;
		parseHistory(lines);
	}

	/**
	 * Rebuilds the key and value lists from lines of the form "*a*b*c*d", taking two fields that
	 * depend on the app code. For example "*x*y*z" yields value "y" and key "z". A malformed line
	 * is skipped.
	 */
	private void parseHistory(Vector<String> lines) {
		// A null argument clears the current lines in place. Otherwise the given vector itself
		// becomes the line list, so later changes to it show here.
		if (lines == null)
			historyLines.clear();
		else
			historyLines = lines;

		keys.clear();
		values.clear();

		for (final String current : historyLines) {
			if (current.length() == 0)
				continue;

			String key, value;

			int f = current.indexOf("*");
			int l = current.indexOf("*", f + 1);
			int lc = current.indexOf("*", l + 1);
			int xl = current.indexOf("*", lc + 1);

			// In the "pr" configuration two stars are enough: "*x*y" gives value "x" and key "y".
			if (AppUtils.getActivity().configName.equals("pr") && f != -1 && l != -1) {
				value = current.substring(f + 1, l);
				key = current.substring(l + 1, current.length());
			} else if (f != -1 && l != -1 && lc != -1) {
				value = current.substring(l + 1, lc);
				// The key keeps everything after the third star, so "*a*b*c*d" gives value "b" and
				// key "c*d".
				key = current.substring(lc + 1, current.length());
			} else {
				key = null;
				value = null;
			}

			// A line that matches neither branch is logged and skipped, so keys and values stay
			// the same length.
			if (value == null || key == null) {
				Log.e("error", "History config file has error.");
				continue;
			}

			values.add(value);
			keys.add(key);

		}
	}

	public String findPath(String path, int position) {
		// Positions are 1-based here: position 1 maps to entries[0], and the path field of that
		// entry is returned.
		if (path.startsWith(rootPrefix) && position - 1 < entries.size()) {
			final String info[] = entries.get(position - 1);
			return info[2];
		}

		// Otherwise the path is looked up as a key and the first matching value is returned; null
		// means no match.
		for (int i = 0, ws = values.size(); i < ws; ++i)
			if (keys.elementAt(i).equals(path))
				return values.elementAt(i);
		return null;
	}

	public void clearHistory() {
		// Removal of all lines is requested with "DELETE_ALL" as the info. Only on success is the
		// history parsed again and the browser told, with a null view.
		if (HistoryStore.updateHistory("DELETE_ALL", "")) {
			parseHistory(HistoryStore.loadHistory());
			browser.onFolderDeleted(true, null);
		}
	}

	public boolean isReady() {
		return true;
	}

	@Override
	public String[] getTags() {
		return new String[] { "", "", "" };
	}

	public void confirmDelete(View itemView, String tag) {
		// The view must be a FileItemView; the item's info and its data path identify the line to
		// remove.
		FileItem item = ((FileItemView) itemView).getItem();
		String path = (String) item.getData();
		if (HistoryStore.updateHistory(item.getInfo(), path)) {
			parseHistory(HistoryStore.loadHistory());
			browser.onFolderDeleted(true, itemView);
		}
	}

	@Override
	public void onRename(View itemView, String infoLine, String tag) {
	}

	@Override
	public void onFileStateChanged(String path, File dir,
			boolean isRebooted) {
	}

	public void loadFiles(FileEntry caller) {

		String[] info;

		entries.clear();

		for (final String current : historyLines) {

			// Lines without a star are skipped silently, unlike parseHistory, which logs bad
			// lines.
			if (current.contains("*") == false)
				continue;

			info = new String[4];

			final int f = current.indexOf("*");
			final int l = current.indexOf("*", f + 1);
			final int lc = current.indexOf("*", l + 1);

			String label, path;

			// With two stars, "*p*L" gives path "p" and label "L"; with three, "*a*p*L" gives path
			// "p" and label "L".
			if (lc < 0) {
				label = current.substring(l + 1, current.length());
				path = current.substring(f + 1, l);
			} else {
				label = current.substring(lc + 1, current.length());
				path = current.substring(l + 1, lc);
			}

			final File file = new File(path);

			// Cloud entries keep their location as info line
			if (label.contains(DropboxFileSource.rootName)
					|| label.contains(EvernoteStorage.serviceName)
					|| label.contains("Google Drive")
					|| label.contains("OneDrive")
					|| label.contains(AmazonFileManager.rootName)) {
				// Cloud labels carry the service name, which openItem later matches in info[3] to
				// choose the source.
				info[0] = file.getName();
				info[1] = label;
				info[2] = path;
				info[3] = label;
			} else {
				// Local entries whose file is gone are dropped, so positions in entries can differ
				// from the order of history lines.
				if (file.exists()) {
					info[0] = file.getName();
					info[1] = FileBrowserFragment.formatInfo(file.length(),
							file.lastModified());
					info[2] = path;
					info[3] = label;
				} else {
					info = null;
				}
			}

			if (info != null)
				entries.add(info);
		}

		// The listing reaches the browser through onListingLoaded, and caller is passed through
		// with it.
		ListingResult listingResult = new ListingResult(null, entries, this,
				caller);
		browser.onListingLoaded(listingResult);
	}

	@Override
	public String getPath() {
		return rootPrefix;
	}

	@Override
	public void openItem(String name, int position, String accessToken) {
		try {
			// Positions are 0-based here, unlike findPath. An out-of-range index throws
			// ArrayIndexOutOfBoundsException from Vector, which is caught below.
			String[] info = entries.get(position);
			File file = new File(info[2]);
			File cacheFile = new File(info[3]);
			// In file-open picker mode, every entry, cloud or local, goes straight to
			// onFileDownloaded with its path, name and label.
			if (browser.getPickerType() == PickerMode.FILE_OPEN) 
				browser.onFileDownloaded(file.getPath(), file.getName(),
						info[3]);
			else if (info[3].contains(DropboxFileSource.rootName)) {
				DropboxFileSource dropBox = browser.getDropboxBrowser();
				if (dropBox.isReady()) {
					dropBox.openItem(info[3], 0, file.getName());
				} else {
					// When the source is not ready, the open is flagged as pending and the
					// source's notifyUnavailable is called.
					pendingOpen = true;
					dropBox.notifyUnavailable();
				}
			} else if (info[3].contains(EvernoteStorage.serviceName)) {
				EvernoteStorage network = browser.getEvernoteBrowser();
				if (network.isReady()) {
					network.openItem(info[3], 0, file.getName());
				}
				else {
					pendingOpen = true;
					network.notifyUnavailable();
				}
			} else if (info[3].contains("Google Drive")) {
				GoogleDriveStorage network = browser.getGoogleBrowser();
				if (network.isReady()) {
					// Google Drive items open through the browser's download method rather than
					// the provider's openItem.
					browser.startGoogleDownload(info[3], file.getName());
				} else {
					pendingOpen = true;
					network.notifyUnavailable();
				}
			} else if (info[3].contains("OneDrive")) {
				OneDriveBrowser network = browser.getOneDriveBrowser();
				if (network.isReady()) {
					network.openItem(info[3], FileBrowserFragment.posSkipped,
							file.getName());
				} else {
					pendingOpen = true;
					network.notifyUnavailable();
				}
			} else
				browser.onFileDownloaded(info[2], file.getName(), info[3]);
			
		} catch (ArrayIndexOutOfBoundsException e) {
			// no such element
			AppUtils.logDebug("ArrayIndexOutOfBoundsException");
			// When there is no entry, an empty path is reported together with the call's own name
			// and token arguments.
			browser.onFileDownloaded("", accessToken, name);
		}
	}

	@Override
	public void onNavigate(String parent) {
	}

	@Override
	public boolean isLoading() {
		return false;
	}

	@Override
	public String getFilter() {
		return null;
	}

	@Override
	public String toDisplayName(String name) {
		return name;
	}

	@Override
	public boolean canGoUp() {
		return true;
	}

	@Override
	public boolean isAccessible(String path) {
		return true;
	}

	@Override
	public void notifyUnavailable() {
	}

	@Override
	public boolean isProtected(String path) {
		return false;
	}

	@Override
	public void release() {
	}

	@Override
	public boolean checkNewFolder(String name, Vector<String[]> entries2,
			String path) {
		// Always false, so AddItemListener reports no clash from this source and relies only on
		// its own duplicate scan.
		return false;
	}

	@Override
	public boolean createFolder(String src, String dst) {
		return false;
	}

	@Override
	public String getSubtitle() {
		return "";
	}

	@Override
	public boolean isRemote() {
		return false;
	}

	@Override
	public boolean isLocal() {
		return false;
	}

	@Override
	public boolean supportsSorting() {
		return true;
	}

	@Override
	public void onResume() {
	}

	@Override
	public int getIconId() {
		return DrawableIds.historyIcon;
	}

	public void reloadHistory() {
		// loadFiles reads only the cached lines, so a reload is needed to see history changes made
		// through HistoryStore.
		parseHistory(HistoryStore.loadHistory());
	}
}
