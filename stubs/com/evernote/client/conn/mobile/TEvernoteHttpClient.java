// Stand-in for the Evernote SDK's HTTP transport to a note or user store (not available here):
// it keeps its settings and never connects; the stand-in stores work on a local folder.
package com.evernote.client.conn.mobile;

import java.io.File;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class TEvernoteHttpClient extends TTransport
{
    private final String url;
    private final String userAgent;
    private final File tempDir;

    public TEvernoteHttpClient(String url, String userAgent, File tempDir) throws TTransportException
    {
        this.url = url;
        this.userAgent = userAgent;
        this.tempDir = tempDir;
    }
}
