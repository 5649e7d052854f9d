// Stand-in for the Thrift layer's base exception (not available here).
package c.a.a;

public class e extends Exception
{
    public e()
    {
        super();
    }

    public e(String message)
    {
        super(message);
    }
}
