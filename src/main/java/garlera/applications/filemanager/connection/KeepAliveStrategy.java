/*
 * Tells the HTTP connection manager to keep any connection alive for 120000 milliseconds, two
 * minutes, whatever the response; the transport is only stored.
 */
package garlera.applications.filemanager.connection;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.protocol.HttpContext;

final class KeepAliveStrategy implements ConnectionKeepAliveStrategy
{
	KeepAliveStrategy(HttpTransport2 transport)
	{
		super();
		manager = transport;
	}

	public final long getKeepAliveDuration(HttpResponse arg0, HttpContext arg1)
	{
		return 120000;
	}

	final HttpTransport2 manager;
}
