// Stand-in for the Evernote SDK's user type (not available here).
package com.evernote.a.c;

public class x
{
    private int id;
    private String username;

    public x()
    {
    }

    /** A user with the given id, as the stand-in user store returns it. */
    public x(int id)
    {
        this.id = id;
    }

    public void a(String username)
    {
        this.username = username;
    }

    public int a()
    {
        return id;
    }
}
