package garlera.applications.filemanager.connection;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.HttpResponse;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.protocol.HttpContext;

final class ReuseStrategy implements ConnectionReuseStrategy
{

	ReuseStrategy(HttpTransport2 transport)
	{
		super();
		manager = transport;
	}

	/**
	 * Reports the connection as reusable unless the response closes it (its headers, protocol
	 * version or body framing), as HTTP's default rule does.
	 */
	public final boolean keepAlive(HttpResponse response, HttpContext context)
	{
		return DefaultConnectionReuseStrategy.INSTANCE.keepAlive(response, context);
	}
	
	final HttpTransport2 manager;
}
