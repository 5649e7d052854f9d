// Stand-in for the OneDrive (Live) SDK's session (not available here): the tokens of a local
// sign-in.
package com.c.a;

import java.util.Date;

public class bg {

    private final String accessToken;
    private final String authenticationToken;
    private final Date expires;
    private final String refreshToken;
    private final String tokenType;

    bg(String accessToken, String authenticationToken, Date expires, String refreshToken, String tokenType) {
        this.accessToken = accessToken;
        this.authenticationToken = authenticationToken;
        this.expires = expires;
        this.refreshToken = refreshToken;
        this.tokenType = tokenType;
    }

    /** Returns the access token. */
    public String a() {
        return accessToken;
    }

    /** Returns the authentication token, or null. */
    public String b() {
        return authenticationToken;
    }

    /** Returns the expiry time of the access token. */
    public Date c() {
        return expires;
    }

    /** Returns the refresh token. */
    public String d() {
        return refreshToken;
    }

    /** Returns the token type. */
    public String f() {
        return tokenType;
    }
}
