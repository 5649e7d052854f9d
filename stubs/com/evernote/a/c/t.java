// Stand-in for the Evernote SDK's resource attributes type (not available here).
package com.evernote.a.c;

public class t
{
    String fileName;
    long timestamp;
    boolean attachment;

    public t()
    {
    }

    public void a(String fileName)
    {
        this.fileName = fileName;
    }

    public void a(long timestamp)
    {
        this.timestamp = timestamp;
    }

    /** Marks the resource as an attachment rather than an inline image. */
    public void c()
    {
        this.attachment = true;
    }

    public String b()
    {
        return fileName;
    }

    public long a()
    {
        return timestamp;
    }
}
