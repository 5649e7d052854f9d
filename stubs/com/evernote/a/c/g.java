// Stand-in for the Evernote SDK's note type (not available here): guid, title, ENML content,
// notebook guid and resources (null when the note has none).
package com.evernote.a.c;

import java.util.ArrayList;
import java.util.List;

public class g
{
    String guid;
    String title;
    String content;
    String notebookGuid;
    List<r> resources;

    public g()
    {
    }

    public String a()
    {
        return guid;
    }

    public void a(String title)
    {
        this.title = title;
    }

    public String b()
    {
        return content;
    }

    public void b(String content)
    {
        this.content = content;
    }

    public String c()
    {
        return notebookGuid;
    }

    public void c(String notebookGuid)
    {
        this.notebookGuid = notebookGuid;
    }

    public List<r> d()
    {
        return resources;
    }

    public void a(r resource)
    {
        if (resources == null)
            resources = new ArrayList<r>();
        resources.add(resource);
    }
}
