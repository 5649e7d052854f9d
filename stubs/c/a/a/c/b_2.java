// Stand-in for the Thrift layer's transport exception (not available here).
package c.a.a.c;

public class b_2 extends c.a.a.e
{
    public b_2()
    {
        super();
    }

    public b_2(String message)
    {
        super(message);
    }
}
