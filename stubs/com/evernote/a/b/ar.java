// Stand-in for the Evernote SDK's note metadata list (not available here): the hits of a search.
package com.evernote.a.b;

import java.util.Iterator;
import java.util.List;

public class ar
{
    private final List<c_2> notes;

    ar(List<c_2> notes)
    {
        this.notes = notes;
    }

    public Iterator<c_2> a()
    {
        return notes.iterator();
    }
}
