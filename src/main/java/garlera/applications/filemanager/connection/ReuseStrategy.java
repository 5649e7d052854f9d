package garlera.applications.filemanager.connection;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

final class ReuseStrategy implements ConnectionReuseStrategy
{

	ReuseStrategy(HttpTransport2 transport)
	{
		super();
		manager = transport;
	}

	/**
	 * Always reports the connection as reusable, regardless of the response status or headers.
	 */
	public final boolean keepAlive(HttpResponse response, HttpContext context)
	{
		return true;
	}
	
	final HttpTransport2 manager;
}
