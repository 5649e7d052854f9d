// Stand-in for the OAuth library's verifier (not available here): the value the authorization
// callback hands back.
package c.c.d;

public class k
{
    private final String value;

    public k(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }
}
