package garlera.applications.filemanager.connection;

import java.io.File;

/**
 * The note and user store transport under the name this package uses.
 */
final class HttpTransport2 extends com.evernote.client.a.a.b_2
{
	HttpTransport2(String url, String userAgent, File tempDir) throws c.a.a.c.b_2
	{
		super(url, userAgent, tempDir);
	}
}
