// Stand-in for the Evernote SDK's user store client (not available here): with no service to
// ask, the version check passes and the login gives a local user (id 1) and token.
package com.evernote.a.d;

import com.evernote.a.c.x;
import com.evernote.edam.error.EDAMSystemException;
import com.evernote.edam.error.EDAMUserException;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;

public class f
{
    public f(TBinaryProtocol in, TBinaryProtocol out)
    {
    }

    /** Checks that the client's protocol version is accepted. */
    public boolean a(String clientName) throws TException
    {
        return true;
    }

    /** Logs in with a user name, password and the consumer credentials. */
    public a_2 a(String username, String password, String consumerKey, String consumerSecret)
            throws EDAMUserException, EDAMSystemException, TException
    {
        com.evernote.a.c.LocalNoteStore.open().issue("local");
        return new a_2("local", new x(1));
    }
}
