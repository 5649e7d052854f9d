// Stand-in for the OAuth library's unchecked OAuth error (not available here).
package c.c.b;

public class a_2 extends RuntimeException
{
    public a_2(String message)
    {
        super(message);
    }
}
