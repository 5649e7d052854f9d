// Stand-in for the Thrift layer's transport exception (not available here).
package org.apache.thrift.transport;

import org.apache.thrift.TException;

public class TTransportException extends TException
{
    public TTransportException()
    {
        super();
    }

    public TTransportException(String message)
    {
        super(message);
    }
}
