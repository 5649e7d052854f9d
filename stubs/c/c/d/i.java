// Stand-in for the OAuth library's token (not available here): token, secret and the raw
// response of the server that issued it.
package c.c.d;

public class i
{
    private final String token;
    private final String secret;
    private final String rawResponse;

    public i(String token, String secret)
    {
        this(token, secret, null);
    }

    public i(String token, String secret, String rawResponse)
    {
        this.token = token;
        this.secret = secret;
        this.rawResponse = rawResponse;
    }

    public String d()
    {
        return token;
    }

    public String e()
    {
        return secret;
    }

    public String getRawResponse()
    {
        return rawResponse;
    }
}
