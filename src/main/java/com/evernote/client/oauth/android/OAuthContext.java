/*
 * Holds an authenticated session, an app configuration object and a cache directory, and uses them
 * to build note-store clients. createClient works only while a session is set. reset drops the
 * session and the shared token on the login activity.
 */
package com.evernote.client.oauth.android;

import com.evernote.client.conn.mobile.TEvernoteHttpClient;
import com.evernote.edam.notestore.NoteStore;

import java.io.File;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TTransportException;

public final class OAuthContext
{

    /**
     * Same as the two-argument form, but it starts with an existing session so createClient can be
     * used right away.
     */
    public OAuthContext(com.evernote.client.a.a_2 config, AuthenticationResult session, File file)
    {
        this(config, file);
        this.session = session;
    }

    public OAuthContext(com.evernote.client.a.a_2 config, File file)
    {
        appConfig = config;
        cacheDir = file;
    }

    public final AuthenticationResult getSession()
    {
        return session;
    }

    /**
     * Also clears the static OAuthEvernoteWebviewActivity.accessToken. Until a new session is set, getToken returns
     * null.
     */
    public final void reset()
    {
        session = null;
        OAuthEvernoteWebviewActivity.accessToken = null;
    }

    public final String getToken()
    {
        String s;
        if(session != null)
            s = session.getAuthToken();
        else
            s = null;
        return s;
    }

    /**
     * Throws IllegalStateException when no session is set, for example after reset. Callers must
     * have a session before asking for a client.
     */
    public final NoteStore.Client createClient() throws TTransportException
    {
        if(!(session != null))
            throw new IllegalStateException();
        // The transport points at the session's note-store URL. The same binary protocol serves as
        // both input and output protocol of the client.
        TEvernoteHttpClient request = new TEvernoteHttpClient(session.getNoteStoreUrl(), appConfig.a(), cacheDir);
        TBinaryProtocol protocol = new TBinaryProtocol(request);
        return new NoteStore.Client(protocol, protocol);
    }

    private com.evernote.client.a.a_2 appConfig;
    private File cacheDir;
    private AuthenticationResult session;
}
