// Stand-in for the native presentation engine, which is not part of this project (stubs/native/engine.c
// forwards the five natives of MainGarleRaClass here). It keeps the engine's message queue, records what
// the Java side sends and answers its queries; tests and the start command post engine messages with post().
package standin;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public final class Engine {
  /** libGetDirectCData(0) of a release, full-version build: RELEASE 0x1 | FULLVERSION 0x8. */
  public static final int BUILD_TYPE = 0x1 | 0x8;

  private static final ArrayDeque<byte[]> queue = new ArrayDeque<byte[]>();
  private static final List<String> sent = new ArrayList<String>();
  private static int runStatus;
  private static boolean terminating;
  private static int token;

  private Engine() {
  }

  /** libGetDirectCData: index 0 starts a launch, so the engine's state is reset there. */
  public static synchronized int directData(int index) {
    if (index != 0)
      return 0;
    queue.clear();
    sent.clear();
    runStatus = 0;
    terminating = false;
    return BUILD_TYPE;
  }

  /** libLoop: queues the start-up messages the Java side waits for, then returns. */
  public static synchronized int loop(int osVersion, int startFlags, int width, int height, int density, int oglHacks) {
    record("libLoop", osVersion, startFlags, width, height, density, oglHacks);
    byte[] env = new byte[14];
    putDword(env, 0, 0x1a);
    putDword(env, 4, ++token);
    env[12] = 'r';
    post(env);
    post(localizedStrings());
    for (int status = 2; status <= 4; status++)
      post(new byte[] {0x4a, 0, 0, 0, (byte) status});
    return 0;
  }

  /** Message 0x29: the engine's localized strings, in the order the Java side reads them. */
  private static byte[] localizedStrings() {
    String[] texts = {"Presentations", "Error", "Not enough memory.", "Information", "Warning", "OK", "Cancel", "Yes",
        "No", "Abort", "Retry", "Ignore", "Skip", "Help", "Press Back again to exit.", "", "1.0", "Error", "Success"};
    StringBuilder all = new StringBuilder();
    for (String text : texts)
      all.append(text).append('\0');
    byte[] chars = all.toString().getBytes(java.nio.charset.StandardCharsets.UTF_16LE);
    byte[] message = new byte[4 + chars.length];
    putDword(message, 0, 0x29);
    System.arraycopy(chars, 0, message, 4, chars.length);
    return message;
  }

  /** libIO: the engine's side of each command; what it does not answer is only recorded. */
  public static synchronized int io(int command, int length, byte[] data) {
    switch (command) {
      case 10:
        return queue.isEmpty() ? 0 : 1;
      case 17:
        return queue.isEmpty() ? 0 : queue.peek().length;
      case 5:
        if (queue.isEmpty())
          return 0;
        byte[] head = queue.poll();
        System.arraycopy(head, 0, data, 0, Math.min(head.length, data.length));
        return 1;
      case 7:
        return terminating ? 6 : runStatus;
      case 44:
      case 71:
        return 1;
      default:
        break;
    }
    int n = data == null ? 0 : Math.max(0, Math.min(length, data.length));
    StringBuilder b = new StringBuilder("libIO ").append(command).append(':');
    for (int i = 0; i < Math.min(n, 32); i++)
      b.append(String.format(" %02x", data[i] & 0xFF));
    if (n > 32)
      b.append(" ... (").append(n).append(" bytes)");
    String text = utf16(data, n);
    sent.add(text == null ? b.toString() : b.append("  \"").append(text).append('"').toString());
    if (command == 6 && n == 4 && getDword(data, 0) == 6) {
      // the close request: the engine ends the app
      post(new byte[] {0x16, 0, 0, 0, 0, 0, 0, 0});
      terminating = true;
    }
    if (command == 72)
      return -1;
    return 0;
  }

  public static synchronized int resource(int handle, int start, int length) {
    record("libResourceHandle", handle, start, length);
    return 0;
  }

  public static synchronized int sdCard(int block, int fd, int accessMode) {
    record("libSdCardHandle", block, fd, accessMode);
    return 0;
  }

  /** Queues an engine-to-Java message; a 0x4a message also sets the run status that libIO(7) answers. */
  public static synchronized void post(byte[] message) {
    if (message.length >= 5 && getDword(message, 0) == 0x4a)
      runStatus = message[4];
    queue.add(message);
  }

  /** What the Java side sent since the last call, one line a call. */
  public static synchronized List<String> sent() {
    List<String> copy = new ArrayList<String>(sent);
    sent.clear();
    return copy;
  }

  /** The payload as text when it is plain UTF-16LE (as paths and names are), else null. */
  private static String utf16(byte[] data, int n) {
    if (n < 4 || n % 2 != 0)
      return null;
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i += 2) {
      char c = (char) ((data[i] & 0xFF) | (data[i + 1] & 0xFF) << 8);
      if (c == 0 && i == n - 2)
        break;
      if (c < 0x20 || c > 0x7e)
        return null;
      b.append(c);
    }
    return b.toString();
  }

  private static void record(String name, int... values) {
    StringBuilder b = new StringBuilder(name);
    for (int v : values)
      b.append(' ').append(v);
    sent.add(b.toString());
  }

  static int getDword(byte[] data, int offset) {
    return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8 | (data[offset + 2] & 0xFF) << 16 | (data[offset + 3] & 0xFF) << 24;
  }

  static void putDword(byte[] data, int offset, int value) {
    for (int i = 0; i < 4; i++)
      data[offset + i] = (byte) (value >> (8 * i));
  }
}
