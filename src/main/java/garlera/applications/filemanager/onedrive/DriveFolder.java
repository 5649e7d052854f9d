/*
 * A drive folder entry with nothing beyond DriveItem's JSON accessors.
 */
package garlera.applications.filemanager.onedrive;

import org.json.JSONObject;

public final class DriveFolder extends DriveItem {
    public DriveFolder(JSONObject json)
    {
        super(json);
    }
}
