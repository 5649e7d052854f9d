// Stand-in for the Evernote SDK's HTTP transport to a note or user store (not available here):
// it keeps its settings and never connects; the stand-in stores work on a local folder.
package com.evernote.client.a.a;

import java.io.File;

public class b_2 extends c.a.a.c.d
{
    private final String url;
    private final String userAgent;
    private final File tempDir;

    public b_2(String url, String userAgent, File tempDir) throws c.a.a.c.b_2
    {
        this.url = url;
        this.userAgent = userAgent;
        this.tempDir = tempDir;
    }
}
