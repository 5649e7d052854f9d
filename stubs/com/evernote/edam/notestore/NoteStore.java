// Stand-in for the Evernote SDK's note store client (not available here): the calls in the
// forms the code writes them, served by a local folder store (see LocalNoteStore) instead of
// the service. A token the service did not issue raises the user (authentication) error.
package com.evernote.edam.notestore;

import java.util.ArrayList;
import java.util.List;

import com.evernote.edam.error.EDAMNotFoundException;
import com.evernote.edam.error.EDAMSystemException;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.edam.type.LocalNoteStore;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.type.Resource;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;

public class NoteStore
{
    public static class Client
    {
        private final LocalNoteStore store = LocalNoteStore.open();

        /**
         * Both protocols are ignored, whereas the Thrift client sends every call through them.
         */
        public Client(TBinaryProtocol in, TBinaryProtocol out)
        {
        }

        /** Lists the notebooks. */
        public List<Notebook> listNotebooks(String token) throws EDAMUserException, EDAMSystemException, TException
        {
            store.check(token);
            return store.listNotebooks();
        }

        /** Creates a notebook; the name must be new. */
        public Notebook createNotebook(String token, Notebook notebook) throws EDAMUserException, EDAMSystemException, TException
        {
            store.check(token);
            return store.createNotebook(notebook);
        }

        /** Renames a notebook. */
        public int updateNotebook(String token, Notebook notebook) throws EDAMUserException, EDAMSystemException, EDAMNotFoundException, TException
        {
            store.check(token);
            return store.updateNotebook(notebook);
        }

        /** Finds the notes of the filter's notebook (all notes when it names none). */
        public NotesMetadataList findNotesMetadata(String token, NoteFilter filter, NotesMetadataResultSpec spec) throws EDAMUserException, EDAMSystemException, EDAMNotFoundException, TException
        {
            store.check(token);
            List<NoteMetadata> notes = new ArrayList<NoteMetadata>();
            // The result spec is never read, so titles always come back; the service sends them
            // only when includeTitle is set.
            for (String[] note : store.findNotes(filter == null ? null : filter.notebookGuid))
                notes.add(new NoteMetadata(note[0], note[1]));
            return new NotesMetadataList(notes);
        }

        /** Gets a note with its resources, their bodies only when withData is set. */
        public Note getNote(String token, String guid, boolean withData) throws EDAMUserException, EDAMSystemException, EDAMNotFoundException, TException
        {
            store.check(token);
            return store.getNote(guid, withData);
        }

        /** Creates a note in the note's notebook. */
        public Note createNote(String token, Note note) throws EDAMUserException, EDAMSystemException, EDAMNotFoundException, TException
        {
            store.check(token);
            return store.createNote(note);
        }

        /** Saves a note's title, content and resources; returns the stored note. */
        public Note updateNote(String token, Note note) throws EDAMUserException, EDAMSystemException, EDAMNotFoundException, TException
        {
            store.check(token);
            return store.updateNote(note);
        }

        /** Deletes a note. */
        public int deleteNote(String token, String noteGuid) throws EDAMUserException, EDAMSystemException, EDAMNotFoundException, TException
        {
            store.check(token);
            return store.deleteNote(noteGuid);
        }

        /** Gets a resource with its body. */
        public Resource getResource(String token, String resourceGuid) throws EDAMUserException, EDAMSystemException, EDAMNotFoundException, TException
        {
            store.check(token);
            return store.getResource(resourceGuid);
        }
    }
}
