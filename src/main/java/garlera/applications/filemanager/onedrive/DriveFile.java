/*
 * A drive file entry whose size comes from its JSON, 0 when absent.
 */
package garlera.applications.filemanager.onedrive;

import org.json.JSONObject;

public final class DriveFile extends DriveItem {
    public DriveFile(JSONObject json) {
		super(json);
	}

    public final long getSize() {
    	return json.optLong("size");
    }
}
