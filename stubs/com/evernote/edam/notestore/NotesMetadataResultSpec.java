// Stand-in for the Evernote SDK's note metadata result spec (not available here): which fields
// a note search returns.
package com.evernote.edam.notestore;

public class NotesMetadataResultSpec
{
    boolean includeTitle;

    public NotesMetadataResultSpec()
    {
    }

    /** Asks for the note titles, or not. */
    public void setIncludeTitle(boolean includeTitle)
    {
        this.includeTitle = includeTitle;
    }
}
