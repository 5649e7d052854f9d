// Stand-in for the OAuth library's OAuth 1.0a service interface (not available here).
package c.c.e;

import c.c.d.i;
import c.c.d.k;

public interface c_2
{
    /** Gets a request token. */
    i a();

    /** The URL of the page where the user authorizes the request token. */
    String a(i requestToken);

    /** Exchanges an authorized request token and its verifier for an access token. */
    i a(i requestToken, k verifier);
}
