/*
 * Wraps one drive listing entry as JSON and exposes id, name and updated time through optString,
 * which yields an empty string for a missing key. fromJson picks DriveFolder or DriveFile from the
 * "type" field and returns null for any other type, including an entry without "type".
 */
package garlera.applications.filemanager.onedrive;

import org.json.JSONObject;

public abstract class DriveItem
{
    protected final JSONObject json;

    public DriveItem(JSONObject json)
    {
        assert(json != null);
        this.json = json;
    }

    public final String getId()
    {
        return json.optString("id");
    }

    public final String getName()
    {
        return json.optString("name");
    }

    public final String getUpdatedTime()
    {
        return json.optString("updated_time");
    }

    public static DriveItem fromJson(JSONObject jsonobject)
    {
        final String folder = "folder";
        String typename = jsonobject.optString("type");
        if (typename.equals(folder))
            return new DriveFolder(jsonobject);
        if (typename.equals("file"))
        {
            return new DriveFile(jsonobject);
        } else {
            return null;
        }
    }
}
