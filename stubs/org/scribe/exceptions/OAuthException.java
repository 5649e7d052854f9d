// Stand-in for the OAuth library's unchecked OAuth error (not available here).
package org.scribe.exceptions;

public class OAuthException extends RuntimeException
{
    public OAuthException(String message)
    {
        super(message);
    }
}
