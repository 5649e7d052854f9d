// Stand-in for the Evernote SDK's resource type (not available here): one attachment of a note.
package com.evernote.a.c;

public class r
{
    String guid;
    String noteGuid;
    String mime;
    d data;
    t attributes;

    public r()
    {
    }

    public String a()
    {
        return guid;
    }

    public String b()
    {
        return noteGuid;
    }

    public d c()
    {
        return data;
    }

    public t d()
    {
        return attributes;
    }

    public void a(t attributes)
    {
        this.attributes = attributes;
    }

    public void a(String mime)
    {
        this.mime = mime;
    }

    public void a(d data)
    {
        this.data = data;
    }
}
