package garlera.applications.engine;

import garlera.applications.StartApp;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import standin.Engine;

/** Engine messages as the engine sends them, and the lines the stand-in records of Java's answers. */
final class Msg {
  /** Posts a message (ints as little-endian dwords, strings as UTF-16LE, byte arrays as they are) and lets it run. */
  static void post(Object... parts) {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    for (Object p : parts) {
      byte[] bytes = p instanceof String ? ((String) p).getBytes(StandardCharsets.UTF_16LE)
          : p instanceof byte[] ? (byte[]) p : dword((Integer) p);
      b.write(bytes, 0, bytes.length);
    }
    Engine.post(b.toByteArray());
    // The 300 ms idle lets the main looper handle the message and send its replies before the test
    // asserts.
    StartApp.idle(300);
  }

  static byte[] dword(int v) {
    // Little-endian, so 0x04030201 becomes 01 02 03 04.
    return new byte[] {(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
  }

  /** The recorded line of libIO command with these dwords as its payload. */
  static String line(int command, int... dwords) {
    StringBuilder b = new StringBuilder("libIO ").append(command).append(':');
    for (int v : dwords)
      for (byte x : dword(v))
        b.append(String.format(" %02x", x & 0xFF));
    return b.toString();
  }

  /** Dword i of a recorded line (one without a text part). */
  static int dword(String line, int i) {
    String[] h = line.substring(line.indexOf(':') + 2).split(" ");
    // Reorders the four bytes high to low. parseLong takes values up to ffffffff, and the int cast
    // returns negative dwords as negative.
    return (int) Long.parseLong(h[4 * i + 3] + h[4 * i + 2] + h[4 * i + 1] + h[4 * i], 16);
  }

  /** What Java sent with these libIO commands since the last call, the rest dropped. */
  static List<String> sent(int... commands) {
    List<String> all = Engine.sent();
    // An empty commands list matches nothing, so every line is dropped.
    all.removeIf(l -> java.util.Arrays.stream(commands).noneMatch(c -> l.startsWith("libIO " + c + ":")));
    return all;
  }
}
