// Stand-in for the Evernote SDK's note metadata (not available here): one search hit.
package com.evernote.edam.notestore;

public class NoteMetadata
{
    private final String guid;
    private final String title;

    NoteMetadata(String guid, String title)
    {
        this.guid = guid;
        this.title = title;
    }

    public String getGuid()
    {
        return guid;
    }

    public String getTitle()
    {
        return title;
    }
}
