// Stand-in for the Evernote SDK's user store client (not available here): with no service to
// ask, the version check passes and the login gives a local user (id 1) and token.
package com.evernote.edam.userstore;

import com.evernote.edam.error.EDAMSystemException;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.edam.type.LocalNoteStore;
import com.evernote.edam.type.User;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;

public class UserStore
{
    public static class Client
    {
        public Client(TBinaryProtocol in, TBinaryProtocol out)
        {
        }

        /** Checks that the client's protocol version is accepted. */
        public boolean checkVersion(String clientName) throws TException
        {
            return true;
        }

        /** Logs in with a user name, password and the consumer credentials. */
        public AuthenticationResult authenticate(String username, String password, String consumerKey, String consumerSecret)
                throws EDAMUserException, EDAMSystemException, TException
        {
            // Every argument is ignored and the login never fails, unlike the real client, which
            // asks the service.
            LocalNoteStore.open().issue("local");
            return new AuthenticationResult("local", new User(1));
        }
    }
}
