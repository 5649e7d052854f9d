// Stand-in for the Thrift layer's base exception (not available here).
package org.apache.thrift;

public class TException extends Exception
{
    public TException()
    {
        super();
    }

    public TException(String message)
    {
        super(message);
    }
}
