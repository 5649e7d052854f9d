// Stand-in for the Evernote SDK's note filter (not available here): which notebook to search.
package com.evernote.edam.notestore;

public class NoteFilter
{
    String notebookGuid;

    public NoteFilter()
    {
    }

    public void setNotebookGuid(String notebookGuid)
    {
        this.notebookGuid = notebookGuid;
    }
}
