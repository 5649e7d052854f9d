package garlera.applications.filemanager.connection;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import com.evernote.edam.type.Data;

/**
 * Resource data whose body is read from a local file when it is sent, so the file is not held
 * in memory by the note being built.
 */
final class FileBody extends Data
{
	private final File file;

	FileBody(byte[] md5, File file)
	{
		// The size is taken now and the body read only in getBody, so the file must stay until
		// then.
		super(md5, (int) file.length(), null);
		this.file = file;
	}

	@Override
	public byte[] getBody()
	{
		try
		{
			return Files.readAllBytes(file.toPath());
		}
		catch (IOException e)
		{
			// An unreadable file gives a null body instead of an exception.
			return null;
		}
	}
}
