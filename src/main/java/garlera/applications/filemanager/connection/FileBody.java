package garlera.applications.filemanager.connection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Resource data whose body is read from a local file when it is sent, so the file is not held
 * in memory by the note being built.
 */
final class FileBody extends com.evernote.a.c.d
{
	private final File file;

	FileBody(byte[] md5, File file)
	{
		super(md5, (int) file.length(), null);
		this.file = file;
	}

	@Override
	public byte[] d()
	{
		try
		{
			InputStream in = new FileInputStream(file);
			try
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1)
					out.write(buffer, 0, read);
				return out.toByteArray();
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			return null;
		}
	}
}
