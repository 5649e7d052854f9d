package garlera.applications.filemanager.connection;

import com.evernote.client.conn.mobile.TEvernoteHttpClient;

import java.io.File;

import org.apache.thrift.transport.TTransportException;

/**
 * The note and user store transport under the name this package uses.
 */
final class HttpTransport2 extends TEvernoteHttpClient
{
	HttpTransport2(String url, String userAgent, File tempDir) throws TTransportException
	{
		// Adds nothing: url, user agent and temp directory go unchanged to TEvernoteHttpClient.
		super(url, userAgent, tempDir);
	}
}
