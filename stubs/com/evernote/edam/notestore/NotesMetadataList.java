// Stand-in for the Evernote SDK's note metadata list (not available here): the hits of a search.
package com.evernote.edam.notestore;

import java.util.Iterator;
import java.util.List;

public class NotesMetadataList
{
    private final List<NoteMetadata> notes;

    NotesMetadataList(List<NoteMetadata> notes)
    {
        this.notes = notes;
    }

    public Iterator<NoteMetadata> getNotesIterator()
    {
        return notes.iterator();
    }
}
