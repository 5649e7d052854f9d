// Stand-in for the OAuth library's service builder (not available here). The service it builds
// needs no server: it issues a request token at once, its authorization URL is the app's own
// callback with the consent already given, and the exchange returns a local access token with
// the store details a signed-in session needs, which the store stand-in then accepts.
package c.c.a;

import java.util.UUID;

import c.c.d.i;
import c.c.d.k;

import com.evernote.edam.error.EDAMSystemException;

public class a_2
{
    private String callback;

    public a_2()
    {
    }

    private static String encode(String value)
    {
        try
        {
            return java.net.URLEncoder.encode(value, "UTF-8");
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            return value;
        }
    }

    public a_2 a(Class provider)
    {
        return this;
    }

    public a_2 b(String key)
    {
        return this;
    }

    public a_2 c(String secret)
    {
        return this;
    }

    public a_2 a(String callbackUrl)
    {
        this.callback = callbackUrl;
        return this;
    }

    public c.c.e.c_2 a()
    {
        if (callback == null)
            throw new IllegalStateException("no callback");
        final String callbackUrl = callback;
        return new c.c.e.c_2()
        {
            @Override
            public i a()
            {
                String id = UUID.randomUUID().toString();
                return new i("req-" + id, "sec-" + id);
            }

            @Override
            public String a(i requestToken)
            {
                return callbackUrl + "?oauth_token=" + requestToken.d() + "&oauth_verifier=local";
            }

            @Override
            public i a(i requestToken, k verifier)
            {
                if (requestToken == null || requestToken.d() == null || verifier == null
                        || verifier.getValue() == null || verifier.getValue().length() == 0)
                    throw new c.c.b.a_2("request token not authorized");
                // the note store is the local folder of the store stand-in, named by its file URL
                String store = encode(com.evernote.edam.type.LocalNoteStore.folder().toURI().toString());
                String token = "S=s1:U=1:local-" + UUID.randomUUID().toString();
                try
                {
                    com.evernote.edam.type.LocalNoteStore.open().issue(token);
                }
                catch (EDAMSystemException e)
                {
                    throw new c.c.b.a_2(e.toString());
                }
                String raw = "oauth_token=" + encode(token)
                        + "&oauth_token_secret="
                        + "&edam_noteStoreUrl=" + store
                        + "&edam_webApiUrlPrefix=" + store
                        + "&edam_userId=1";
                return new i(token, "", raw);
            }
        };
    }
}
