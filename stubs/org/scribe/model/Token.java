// Stand-in for the OAuth library's token (not available here): token, secret and the raw
// response of the server that issued it.
package org.scribe.model;

public class Token
{
    private final String token;
    private final String secret;
    private final String rawResponse;

    public Token(String token, String secret)
    {
        this(token, secret, null);
    }

    public Token(String token, String secret, String rawResponse)
    {
        this.token = token;
        this.secret = secret;
        this.rawResponse = rawResponse;
    }

    public String getToken()
    {
        return token;
    }

    public String getSecret()
    {
        return secret;
    }

    public String getRawResponse()
    {
        // A two-argument token gives null here; the library throws instead.
        return rawResponse;
    }
}
