// Stand-in for the Evernote SDK's user type (not available here).
package com.evernote.edam.type;

public class User
{
    private int id;
    private String username;

    public User()
    {
    }

    /** A user with the given id, as the stand-in user store returns it. */
    public User(int id)
    {
        this.id = id;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public int getId()
    {
        return id;
    }
}
