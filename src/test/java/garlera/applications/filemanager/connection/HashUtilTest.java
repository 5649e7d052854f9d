/*
 * Pins HashUtil's MD5 and hex form: lower case, two digits per byte.
 */
package garlera.applications.filemanager.connection;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class HashUtilTest {
  @Test
  public void md5OfUploadIsLowercaseHexWithLeadingZeros() throws Exception {
    byte[] data = "The quick brown fox jumps over the lazy dog".getBytes(StandardCharsets.US_ASCII);
    assertEquals("9e107d9d372bb6826bd81d3542a419d6",
        HashUtil.toHex(HashUtil.md5Digest(new ByteArrayInputStream(data))));
    // Small and negative bytes still give two digits: 0 gives "00", 0x0A gives "0a", and (byte)
    // 0xFF, which is -1, gives "ff".
    assertEquals("000aff", HashUtil.toHex(new byte[] {0, 0x0A, (byte) 0xFF}));
  }
}
