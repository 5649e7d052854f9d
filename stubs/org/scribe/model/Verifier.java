// Stand-in for the OAuth library's verifier (not available here): the value the authorization
// callback hands back.
package org.scribe.model;

public class Verifier
{
    private final String value;

    /**
     * Accepts null, unlike the library, which rejects it.
     */
    public Verifier(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }
}
