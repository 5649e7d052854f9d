// Stand-in for the Evernote SDK's user store authentication result (not available here).
package com.evernote.a.d;

import com.evernote.a.c.x;

public class a_2
{
    private final String authToken;
    private final x user;

    a_2(String authToken, x user)
    {
        this.authToken = authToken;
        this.user = user;
    }

    public String a()
    {
        return authToken;
    }

    public x b()
    {
        return user;
    }
}
