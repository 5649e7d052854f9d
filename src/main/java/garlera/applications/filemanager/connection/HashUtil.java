/*
 * Computes an MD5 digest of a stream and writes bytes as lowercase hex. md5Digest reads the stream
 * to its end in 4 KB chunks and leaves it open.
 */
package garlera.applications.filemanager.connection;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil
{
  public static String toHex(byte[] bytes)
  {
    StringBuilder builder = new StringBuilder();
    int i = bytes.length;
    int j = 0;
    while (j < i)
    {
      int value = bytes[j];
      // Masking with 0xFF reads the byte as unsigned, so -1 becomes 255 ("ff"); values below 16
      // get a leading zero, so 10 gives "0a".
      if ((value & 0xFF) < 16)
        builder.append('0');
      builder.append(Integer.toHexString(value & 0xFF));
      j++;
    }
    return builder.toString();
  }

  public static byte[] md5Digest(InputStream stream)
    throws IOException
  {
    try
    {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      byte[] buffer = new byte[4096];
      while (true)
      {
        int read = stream.read(buffer);
        if (read == -1)
          break;
        digest.update(buffer, 0, read);
      }
      byte[] result = digest.digest();
      return result;
    }
    catch (NoSuchAlgorithmException e)
    {
      // Turns a missing MD5 provider into an unchecked exception, so callers declare only
      // IOException.
      throw new Md5Exception("MD5 not supported", e);
    }
  }
}
