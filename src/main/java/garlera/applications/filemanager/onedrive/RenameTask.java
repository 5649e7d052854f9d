/*
 * Keeps a backup copy before an upload, in the background. executeRename passes folderPath plus
 * "/files" to the client's b and hands the response to applyRename. applyRename searches the
 * response's "data" entries for files named like the local file and like its backup name. It
 * passes the backup's id to the client's a, then sends a name change to the backup name for the
 * current file. onPostExecute writes the step log, hides progress, and on true starts
 * owner.uploadFile for the same folder and file.
 */
package garlera.applications.filemanager.onedrive;

import android.os.AsyncTask;
import android.util.Log;

import com.c.a.as;
import com.c.a.bl;
import com.c.a.bn;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.MainGarleRaClass;
import garlera.applications.allmakers.StringIds;
import garlera.applications.filemanager.FileBrowserFragment;

public final class RenameTask extends AsyncTask
{
    /**
     * The local file to upload; only its name is matched against the remote entries.
     */
    File file;
    final OneDriveBrowser owner;
    private String folderPath;
    /**
     * Step trace written to the debug log in onPostExecute.
     */
    private String log = "";

    public RenameTask(OneDriveBrowser base, String folderId, File rfile)
    {
        owner = base;
        folderPath = folderId;
        file = rfile;
    }

    /**
     * Returns false when the folder cannot be listed, so the file is not overwritten without its
     * backup; the failure is shown to the user.
     */
    private Boolean executeRename()
    {
        as cloudclient = owner.getClient();
        try
        {
            // For folder id "F" the string passed is "F/files".
            String folder = folderPath + "/files";
            bl apiresponse = cloudclient.b(folder);
            applyRename(apiresponse, file.getName());
            // True whenever the response has no "error" key, even if the delete or rename inside
            // applyRename failed.
            return !apiresponse.a().has("error");
        }
        catch(bn ex)
        {
            ex.printStackTrace();
            AppUtils.showMessage(ex.getMessage());
        }
        return false;
    }

    private String applyRename(bl response, String filename)
    {
        // The backup name comes from AppUtils.toBackupName, the same rule the Google Drive upload
        // uses for its backup.
        String backup = AppUtils.toBackupName(filename);
        JSONObject result = response.a();
        if (!result.has("error"))
        {
            JSONArray entries = result.optJSONArray("data");
            int entry = 0;
            String backupId = null;
            String fileId = null;
            DriveItem driveitem;
            // Entries that fromJson cannot map are skipped, and folders never match because only
            // DriveFile names are compared.
            for(; entry < entries.length(); entry++)
            {
                JSONObject dataitem = entries.optJSONObject(entry);
                driveitem = DriveItem.fromJson(dataitem);
                if(driveitem != null)
                {
	                String itemname = driveitem.getName();
	                if(driveitem instanceof DriveFile)
	                {
	                    if(backup.equals(itemname))
	                    {
	                        backupId = driveitem.getId();
	                        log += (" found " + backup + " ");
	                    }
	                    if(filename.equals(itemname))
	                    {
	                        fileId = driveitem.getId();
	                        log += (" found " + filename + " ");
	                    }
	                }
	                // The scan stops once both ids are known; if one name appears twice before the
	                // other is found, the later match replaces the earlier id.
	                if(backupId != null && fileId != null)
	                {
	                    log += "all found. leaving";
	                    break;
	                }
                }
            }
            // The backup is removed before the rename so the current file can take its name; a bn
            // here is only logged and the rename still runs.
            if(backupId != null)
            {
                log += "deleteFile... ";
                as client = owner.getClient();
                try
                {
                    client.a(backupId);
                    log += "deleteFile ok";
                }
                catch(bn ex)
                {
                    log += "deleteFile error";
                    ex.printStackTrace();
                }
                log += "finish deleting File. ";
            }
            if(fileId != null)
            {
                JSONObject changes = new JSONObject();
                try
                {
                    log += "rename File... ";
                    // Only "name" is set, to the backup name.
                    changes.put("name", backup);
                    // Goes through the static OneDriveBrowser.client, not the instance fetched
                    // from owner above.
                    OneDriveBrowser.client.a(fileId, changes);
                    log += "finish renaming File. ";
                }
                catch(JSONException ex)
                {
                    log += "Error renaming file. ";
                }
                catch(bn ex)
                {
                    log += "Error renaming file. ";
                	ex.printStackTrace();
                }
            }
        }
        else
        {
            // An "error" key means the listing failed; its code and message are shown, nothing is
            // renamed and nothing is uploaded.
            JSONObject errob = result.optJSONObject("error");
            String errmsg = errob.optString("message");
            String errcode = errob.optString("code");
            AppUtils.showMessage(errcode + ": " + errmsg);
            // log is replaced here rather than appended.
            log = "result.has(JsonKeys.ERROR)";
        }
        // executeRename ignores this return value.
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        // params are ignored; the folder and file come from the constructor.
        return executeRename();
    }
    @Override
    protected final void onPostExecute(Object o)
    {
        Log.d("skyDrive", log);
        FileBrowserFragment.hideProgress();
        // The upload runs whether or not the rename worked, so a failed rename can leave the old
        // file beside the new one. Its callback closes the file dialog. A folder that could not be
        // listed gets no upload.
        if ((Boolean) o)
            owner.uploadFile(folderPath, file);
        else
            MainGarleRaClass.thisClass.cancelFileDialog(0);
    }

    @Override
    protected final void onPreExecute()
    {
    	// Shown before the background listing; onPostExecute hides it.
    	FileBrowserFragment.showProgress(StringIds.PROGRESS_MESSAGE);
    }
}
