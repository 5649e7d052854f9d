// Stand-in for the Thrift layer's transport base class (not available here).
package org.apache.thrift.transport;

public abstract class TTransport
{
}
