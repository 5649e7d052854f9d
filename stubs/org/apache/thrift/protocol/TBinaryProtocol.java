// Stand-in for the Thrift layer's binary protocol (not available here): it only keeps its
// transport, since the stand-in stores do not talk over the wire.
package org.apache.thrift.protocol;

import org.apache.thrift.transport.TTransport;

public class TBinaryProtocol
{
    private final TTransport transport;

    public TBinaryProtocol(TTransport transport)
    {
        this.transport = transport;
    }
}
