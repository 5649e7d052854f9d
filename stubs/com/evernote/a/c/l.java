// Stand-in for the Evernote SDK's notebook type (not available here).
package com.evernote.a.c;

public class l
{
    String guid;
    String name;

    public l()
    {
    }

    public String a()
    {
        return guid;
    }

    public String b()
    {
        return name;
    }

    public void a(String name)
    {
        this.name = name;
    }
}
