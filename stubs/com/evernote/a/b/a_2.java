// Stand-in for the Evernote SDK's note filter (not available here): which notebook to search.
package com.evernote.a.b;

public class a_2
{
    String notebookGuid;

    public a_2()
    {
    }

    public void a(String notebookGuid)
    {
        this.notebookGuid = notebookGuid;
    }
}
