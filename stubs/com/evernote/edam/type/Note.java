// Stand-in for the Evernote SDK's note type (not available here): guid, title, ENML content,
// notebook guid and resources (null when the note has none).
package com.evernote.edam.type;

import java.util.ArrayList;
import java.util.List;

public class Note
{
    String guid;
    String title;
    String content;
    String notebookGuid;
    List<Resource> resources;

    public Note()
    {
    }

    public String getGuid()
    {
        return guid;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getNotebookGuid()
    {
        return notebookGuid;
    }

    public void setNotebookGuid(String notebookGuid)
    {
        this.notebookGuid = notebookGuid;
    }

    public List<Resource> getResources()
    {
        return resources;
    }

    public void addToResources(Resource resource)
    {
        if (resources == null)
            resources = new ArrayList<Resource>();
        resources.add(resource);
    }
}
