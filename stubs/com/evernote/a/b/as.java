// Stand-in for the Evernote SDK's note metadata result spec (not available here): which fields
// a note search returns.
package com.evernote.a.b;

public class as
{
    boolean includeTitle;

    public as()
    {
    }

    /** Asks for the note titles. */
    public void a()
    {
        this.includeTitle = true;
    }
}
