// Stand-in for the OAuth library's OAuth 1.0a service interface (not available here).
package org.scribe.oauth;

import org.scribe.model.Token;
import org.scribe.model.Verifier;

public interface OAuthService
{
    /** Gets a request token. */
    Token getRequestToken();

    /** The URL of the page where the user authorizes the request token. */
    String getAuthorizationUrl(Token requestToken);

    /** Exchanges an authorized request token and its verifier for an access token. */
    Token getAccessToken(Token requestToken, Verifier verifier);
}
