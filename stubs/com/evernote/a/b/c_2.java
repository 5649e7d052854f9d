// Stand-in for the Evernote SDK's note metadata (not available here): one search hit.
package com.evernote.a.b;

public class c_2
{
    private final String guid;
    private final String title;

    c_2(String guid, String title)
    {
        this.guid = guid;
        this.title = title;
    }

    public String a()
    {
        return guid;
    }

    public String b()
    {
        return title;
    }
}
