// Stand-in for the Thrift layer's binary protocol (not available here): it only keeps its
// transport, since the stand-in stores do not talk over the wire.
package c.a.a.b;

public class a_2
{
    private final c.a.a.c.d transport;

    public a_2(c.a.a.c.d transport)
    {
        this.transport = transport;
    }
}
