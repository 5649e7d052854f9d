// Stand-in for the Thrift layer's transport base class (not available here).
package c.a.a.c;

public abstract class d
{
}
