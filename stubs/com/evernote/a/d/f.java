// Stand-in for the Evernote SDK's user store client (not available here): with no service to
// ask, the version check passes and the login gives a local user (id 1) and token.
package com.evernote.a.d;

import com.evernote.a.c.x;
import com.evernote.edam.error.EDAMSystemException;
import com.evernote.edam.error.EDAMUserException;

public class f
{
    public f(c.a.a.b.a_2 in, c.a.a.b.a_2 out)
    {
    }

    /** Checks that the client's protocol version is accepted. */
    public boolean a(String clientName) throws c.a.a.e
    {
        return true;
    }

    /** Logs in with a user name, password and the consumer credentials. */
    public a_2 a(String username, String password, String consumerKey, String consumerSecret)
            throws EDAMUserException, EDAMSystemException, c.a.a.e
    {
        com.evernote.a.c.LocalNoteStore.open().issue("local");
        return new a_2("local", new x(1));
    }
}
