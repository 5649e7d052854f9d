// Stand-in for the Evernote SDK's user store authentication result (not available here).
package com.evernote.edam.userstore;

import com.evernote.edam.type.User;

public class AuthenticationResult
{
    private final String authToken;
    private final User user;

    AuthenticationResult(String authToken, User user)
    {
        this.authToken = authToken;
        this.user = user;
    }

    public String getAuthenticationToken()
    {
        return authToken;
    }

    public User getUser()
    {
        return user;
    }
}
