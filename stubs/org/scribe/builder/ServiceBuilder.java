// Stand-in for the OAuth library's service builder (not available here). The service it builds
// needs no server: it issues a request token at once, its authorization URL is the app's own
// callback with the consent already given, and the exchange returns a local access token with
// the store details a signed-in session needs, which the store stand-in then accepts.
package org.scribe.builder;

import java.util.UUID;

import org.scribe.exceptions.OAuthException;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

import com.evernote.edam.error.EDAMSystemException;

public class ServiceBuilder
{
    private String callback;

    public ServiceBuilder()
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

    /**
     * The provider is ignored, so production and sandbox give the same service.
     */
    public ServiceBuilder a(Class provider)
    {
        return this;
    }

    public ServiceBuilder b(String key)
    {
        return this;
    }

    public ServiceBuilder c(String secret)
    {
        return this;
    }

    public ServiceBuilder a(String callbackUrl)
    {
        this.callback = callbackUrl;
        return this;
    }

    public OAuthService a()
    {
        // The library defaults the callback to out-of-band and instead requires provider, key and
        // secret.
        if (callback == null)
            throw new IllegalStateException("no callback");
        final String callbackUrl = callback;
        return new OAuthService()
        {
            @Override
            public Token getRequestToken()
            {
                String id = UUID.randomUUID().toString();
                return new Token("req-" + id, "sec-" + id);
            }

            @Override
            public String getAuthorizationUrl(Token requestToken)
            {
                return callbackUrl + "?oauth_token=" + requestToken.getToken() + "&oauth_verifier=local";
            }

            @Override
            public Token getAccessToken(Token requestToken, Verifier verifier)
            {
                if (requestToken == null || requestToken.getToken() == null || verifier == null
                        || verifier.getValue() == null || verifier.getValue().length() == 0)
                    throw new OAuthException("request token not authorized");
                // the note store is the local folder of the store stand-in, named by its file URL
                String store = encode(com.evernote.edam.type.LocalNoteStore.folder().toURI().toString());
                String token = "S=s1:U=1:local-" + UUID.randomUUID().toString();
                try
                {
                    com.evernote.edam.type.LocalNoteStore.open().issue(token);
                }
                catch (EDAMSystemException e)
                {
                    throw new OAuthException(e.toString());
                }
                String raw = "oauth_token=" + encode(token)
                        + "&oauth_token_secret="
                        + "&edam_noteStoreUrl=" + store
                        + "&edam_webApiUrlPrefix=" + store
                        + "&edam_userId=1";
                return new Token(token, "", raw);
            }
        };
    }
}
