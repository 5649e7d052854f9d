// Stand-in for the Evernote SDK's access token (not available here): the OAuth token plus the
// note store URL, web API URL prefix and user id that the token exchange returns.
package com.evernote.client.oauth;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.scribe.model.Token;

public class EvernoteAuthToken extends Token
{
    private String noteStoreUrl;
    private String webApiUrlPrefix;
    private int userId;

    public EvernoteAuthToken(Token token)
    {
        super(token.getToken(), token.getSecret(), token.getRawResponse());
        // A null response, a missing key or a user id that is not a number leaves the field null
        // or 0 in this stub, where the SDK throws instead.
        String raw = token.getRawResponse();
        if (raw == null)
            return;
        for (String pair : raw.split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq < 0)
                continue;
            String key = pair.substring(0, eq);
            String value = decode(pair.substring(eq + 1));
            if (key.equals("edam_noteStoreUrl"))
                noteStoreUrl = value;
            else if (key.equals("edam_webApiUrlPrefix"))
                webApiUrlPrefix = value;
            else if (key.equals("edam_userId"))
            {
                try
                {
                    userId = Integer.parseInt(value);
                }
                catch (NumberFormatException e)
                {
                    userId = 0;
                }
            }
        }
    }

    private static String decode(String value)
    {
        try
        {
            return URLDecoder.decode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return value;
        }
    }

    public String getNoteStoreUrl()
    {
        return noteStoreUrl;
    }

    public String getWebApiUrlPrefix()
    {
        return webApiUrlPrefix;
    }

    public int getUserId()
    {
        return userId;
    }
}
