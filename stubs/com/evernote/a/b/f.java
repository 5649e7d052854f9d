// Stand-in for the Evernote SDK's note store client (not available here): the calls in the
// forms the code writes them, served by a local folder store (see LocalNoteStore) instead of
// the service. A token the service did not issue raises the user (authentication) error.
package com.evernote.a.b;

import java.util.ArrayList;
import java.util.List;

import com.evernote.a.c.LocalNoteStore;
import com.evernote.a.c.g;
import com.evernote.a.c.l;
import com.evernote.a.c.r;
import com.evernote.edam.error.EDAMNotFoundException;
import com.evernote.edam.error.EDAMSystemException;
import com.evernote.edam.error.EDAMUserException;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;

public class f
{
    private final LocalNoteStore store = LocalNoteStore.open();

    public f(TBinaryProtocol in, TBinaryProtocol out)
    {
    }

    /** Lists the notebooks. */
    public List<l> a(String token) throws EDAMUserException, EDAMSystemException, TException
    {
        store.check(token);
        return store.listNotebooks();
    }

    /** Creates a notebook; the name must be new. */
    public l a(String token, l notebook) throws EDAMUserException, EDAMSystemException, TException
    {
        store.check(token);
        return store.createNotebook(notebook);
    }

    /** Renames a notebook. */
    public int b(String token, l notebook) throws EDAMUserException, EDAMSystemException, EDAMNotFoundException, TException
    {
        store.check(token);
        return store.updateNotebook(notebook);
    }

    /** Finds the notes of the filter's notebook (all notes when it names none). */
    public ar a(String token, a_2 filter, as spec) throws EDAMUserException, EDAMSystemException, EDAMNotFoundException, TException
    {
        store.check(token);
        List<c_2> notes = new ArrayList<c_2>();
        for (String[] note : store.findNotes(filter == null ? null : filter.notebookGuid))
            notes.add(new c_2(note[0], note[1]));
        return new ar(notes);
    }

    /** Gets a note with its resources, their bodies only when withData is set. */
    public g a(String token, String guid, boolean withData) throws EDAMUserException, EDAMSystemException, EDAMNotFoundException, TException
    {
        store.check(token);
        return store.getNote(guid, withData);
    }

    /** Creates a note in the note's notebook. */
    public g a(String token, g note) throws EDAMUserException, EDAMSystemException, EDAMNotFoundException, TException
    {
        store.check(token);
        return store.createNote(note);
    }

    /** Saves a note's title, content and resources; returns the stored note. */
    public g b(String token, g note) throws EDAMUserException, EDAMSystemException, EDAMNotFoundException, TException
    {
        store.check(token);
        return store.updateNote(note);
    }

    /** Deletes a note. */
    public int a(String token, String noteGuid) throws EDAMUserException, EDAMSystemException, EDAMNotFoundException, TException
    {
        store.check(token);
        return store.deleteNote(noteGuid);
    }

    /** Gets a resource with its body. */
    public r b(String token, String resourceGuid) throws EDAMUserException, EDAMSystemException, EDAMNotFoundException, TException
    {
        store.check(token);
        return store.getResource(resourceGuid);
    }
}
