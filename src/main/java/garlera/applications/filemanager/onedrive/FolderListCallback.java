/*
 * Takes a listing that OneDriveBrowser.loadFolder requested and rebuilds the browser's folders and
 * files tables from its "data" array, then acts on mode. With noIndex it shows the listing. With a
 * level index it looks that path segment up among the folders and carries on the walk. At the
 * final step it resolves the last segment either to a folder (posUnset) or to a file (posSkipped).
 * An "error" object is shown as "code: message" and leaves the old tables in place.
 */
package garlera.applications.filemanager.onedrive;

import com.c.a.bl;
import com.c.a.bn;
import com.c.a.bo;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.MainGarleRaClass;
import garlera.applications.allmakers.StringIds;
import garlera.applications.filemanager.FileBrowserFragment;
import garlera.applications.filemanager.KeyValueTable;

final class FolderListCallback implements bo
{
	final OneDriveBrowser owner;
	final int mode;

	FolderListCallback(OneDriveBrowser browser, int mode)
	{
		owner = browser;
		this.mode = mode;
	}

	@Override public final void a(bl response)
	{
		FileBrowserFragment.hideProgress();
		JSONObject folderObject = response.a();

		if (folderObject.has("error"))
		{
			JSONObject error = folderObject.optJSONObject("error");
			String code = error.optString("code");
			String message = error.optString("message");
			AppUtils.showMessage(code + ": " + message);
			return;
		}
		
		owner.folders = new KeyValueTable();
		owner.files = new KeyValueTable();
		
		JSONArray items = folderObject.optJSONArray("data");
		
		for (int i = 0; i < items.length(); i++)
		{
			// Any entry that DriveItem.fromJson gives back as null is skipped.
			DriveItem folderItem = DriveItem.fromJson(items.optJSONObject(i));

			if (folderItem == null)
				continue;

			// Each row holds the name, a display text and the item id. The id is what later
			// lookups by segment name return.
			String[] v = new String[3];
			v[0] = folderItem.getName();

			if (folderItem instanceof DriveFolder)
			{
				// Folder times lose their last five characters before parsing, while file times
				// are parsed whole. DateFormat.parse stops after the seconds, so any text after
				// them is ignored. On a ParseException the unformatted string stays in v[1].
				v[1] = folderItem.getUpdatedTime().substring(0, folderItem.getUpdatedTime().length() - 5);
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				try
				{
					v[1] = AppUtils.formatDateTime(df.parse(v[1]));
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
				v[2] = folderItem.getId();
				owner.folders.add(v);
			}
			else if (folderItem instanceof DriveFile)
			{
				long fileSize = ((DriveFile) folderItem).getSize();
				v[1] = folderItem.getUpdatedTime();

				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				try
				{
					v[1] = FileBrowserFragment.formatSizeInfo(fileSize, df.parse(v[1]).getTime());
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
				v[2] = folderItem.getId();
				owner.files.add(v);
			}
		}
		
		if (mode == FileBrowserFragment.noIndex)
		{
			owner.navigating = false;
			owner.openDialog(owner.folders, owner.files);
		}
		else if (mode == FileBrowserFragment.posSkipped)
		{
			// Final step of a file walk: the last segment is looked up among the files, and its id
			// goes to saveFile.
			owner.currentPath = owner.files.getValueByKey(OneDriveBrowser.pathSegments.get(OneDriveBrowser.pathSegments.size() - 1));
			owner.navigating = false;
			if (owner.currentPath == null)
			{
				AppUtils.showResourceMessage(StringIds.fileNotFound);
				MainGarleRaClass.thisClass.cancelFileDialog(0);
			}
			owner.saveFile(owner.currentPath);
		}
		else if (mode == FileBrowserFragment.posUnset)
		{
			// Final step of a folder walk: the id found is pushed onto pathMap under its name, so
			// that later relative navigation can resolve it.
			owner.currentPath = owner.folders.getValueByKey(OneDriveBrowser.pathSegments.get(OneDriveBrowser.pathSegments.size() - 1));
			owner.navigating = false;
			owner.pathMap.push(OneDriveBrowser.pathSegments.get(OneDriveBrowser.pathSegments.size() - 1), owner.currentPath);
			// A walk for an upload ends in the upload, any other in the listing of the folder.
			if (!owner.uploadWaiting(owner.currentPath))
				owner.loadFolder(owner.currentPath, FileBrowserFragment.noIndex);
		}
		else
		{
			// An intermediate step. For "OneDrive/a/b" at mode 1, the id of "a" is pushed and
			// navigateLevel(id, 2) makes the last step.
			String folderPath = owner.folders.getValueByKey(OneDriveBrowser.pathSegments.get(mode));
			owner.pathMap.push(OneDriveBrowser.pathSegments.get(mode), folderPath);
			owner.navigateLevel(folderPath, mode + 1);
		}
	}

	@Override public final void a(bn error, bl response)
	{
		FileBrowserFragment.hideProgress();
		AppUtils.showMessage(error.getMessage());
	}
}
