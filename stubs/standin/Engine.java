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
    edit = null;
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
        return 1;
      case 71:
        // input is handled at once: only an open text field lets the Java side sync its IME text
        return edit == null ? 1 : 0;
      case 72:
        return edit == null ? -1 : edit.length();
      case 73: {
        byte[] chars = edit.getBytes(java.nio.charset.StandardCharsets.UTF_16LE);
        System.arraycopy(chars, 0, data, 0, Math.min(chars.length, data.length - 8));
        putDword(data, data.length - 8, selection[0]);
        putDword(data, data.length - 4, selection[1]);
        return 1;
      }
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
    sent.add(text == null ? b.append(packet(command, data, n)).toString() : b.append("  \"").append(text).append('"').toString());
    if (command == 13 && text != null)
      configFolder = text;
    if (text == null)
      remember(sent.get(sent.size() - 1));
    if (command == 6 && n == 4 && getDword(data, 0) == 6) {
      // the close request: the engine ends the app
      post(new byte[] {0x16, 0, 0, 0, 0, 0, 0, 0});
      terminating = true;
    }
    if (command == 74 && edit != null && n >= 20) {
      // the IME's text and selection replace the open text field's
      edit = new String(data, 0, n - 20, java.nio.charset.StandardCharsets.UTF_16LE);
      selection[0] = getDword(data, n - 20);
      selection[1] = getDword(data, n - 16);
      return 1;
    }
    if (command == 16)
      return pdf(data, n);
    return 0;
  }

  /** libIO 16: writes a PDF of the page ranges in the buffer ("1-3, 5") and answers its path there. */
  private static int pdf(byte[] data, int n) {
    String ranges = new String(data, 0, n, java.nio.charset.StandardCharsets.UTF_16LE).trim();
    int pages = 0;
    try {
      for (String range : ranges.split(",")) {
        String[] ends = range.trim().split("-");
        pages += Integer.parseInt(ends[ends.length - 1].trim()) - Integer.parseInt(ends[0].trim()) + 1;
      }
    } catch (NumberFormatException e) {
      return 0;
    }
    StringBuilder pdf = new StringBuilder("%PDF-1.4\n1 0 obj <</Type/Catalog/Pages 2 0 R>> endobj\n2 0 obj <</Type/Pages/Count ")
        .append(pages).append("/Kids[");
    for (int i = 0; i < pages; i++)
      pdf.append(i + 3).append(" 0 R ");
    pdf.append("]>> endobj\n");
    for (int i = 0; i < pages; i++)
      pdf.append(i + 3).append(" 0 obj <</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]>> endobj\n");
    pdf.append("trailer <</Root 1 0 R>>\n%%EOF\n");
    try {
      java.io.File file = java.io.File.createTempFile("engine", ".pdf");
      java.nio.file.Files.write(file.toPath(), pdf.toString().getBytes(java.nio.charset.StandardCharsets.US_ASCII));
      byte[] path = file.getPath().getBytes(java.nio.charset.StandardCharsets.UTF_16LE);
      if (path.length > data.length)
        return 0;
      java.util.Arrays.fill(data, (byte) 0);
      System.arraycopy(path, 0, data, 0, path.length);
      return 1;
    } catch (java.io.IOException e) {
      return 0;
    }
  }

  private static String configFolder;

  /**
   * A file dialog's answer naming a document to open or save (fileType 0 or more, without the picture and
   * database options) enters the recent-files list of the engine's settings file, as "HistoryFileN=*path*iFilename".
   */
  private static void remember(String line) {
    java.util.regex.Matcher m = java.util.regex.Pattern
        .compile("packet \\d+ \\{fileType=(\\d+), filename=\"([^\"]+)\", iFilename=\"([^\"]*)\"").matcher(line);
    if (configFolder == null || !m.find() || line.contains("SaveWithinDocument=") || line.contains("setDatabase="))
      return;
    java.io.File file = new java.io.File(configFolder, "prf15config.ini");
    try {
      String settings = file.exists() ? new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8") : "";
      String entry = "*" + m.group(2) + "*" + m.group(3);
      int index = 1;
      while (settings.contains("HistoryFile" + index + "="))
        index++;
      if (!settings.contains(entry + "\r\n")) {
        settings += "HistoryFile" + index + "=" + entry + "\r\n";
        preview(m.group(2));
      }
      file.getParentFile().mkdirs();
      java.nio.file.Files.write(file.toPath(), settings.getBytes("UTF-8"));
    } catch (java.io.IOException e) {
      sent.add("history not written: " + e);
    }
  }

  /**
   * Adds the document's preview (a blank 32x24 page as PNG) to the engine's preview file "primgprv.dat": after a
   * 12-byte header, records of 16 bytes, name length (UTF-16 units), image length and record size (little endian),
   * then the UTF-16LE name and the PNG at the next 4-byte boundary.
   */
  private static void preview(String path) throws java.io.IOException {
    java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
    java.awt.image.BufferedImage page = new java.awt.image.BufferedImage(32, 24, java.awt.image.BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < 32; x++)
      for (int y = 0; y < 24; y++)
        page.setRGB(x, y, x == 0 || y == 0 || x == 31 || y == 23 ? 0 : 0xffffff);
    javax.imageio.ImageIO.write(page, "png", png);
    byte[] name = path.getBytes(java.nio.charset.StandardCharsets.UTF_16LE);
    int size = (name.length + 3) / 4 * 4 + (png.size() + 3) / 4 * 4;
    java.io.File file = new java.io.File(configFolder, "primgprv.dat");
    file.getParentFile().mkdirs();
    java.nio.ByteBuffer record = java.nio.ByteBuffer.allocate((file.exists() ? 0 : 12) + 28 + size)
        .order(java.nio.ByteOrder.LITTLE_ENDIAN);
    record.position(record.capacity() - size - 12);
    record.putInt(path.length()).putInt(png.size()).putInt(size).put(name);
    record.position(record.capacity() - (png.size() + 3) / 4 * 4);
    record.put(png.toByteArray());
    java.nio.file.Files.write(file.toPath(), record.array(), java.nio.file.StandardOpenOption.CREATE,
        java.nio.file.StandardOpenOption.APPEND);
  }

  public static synchronized int resource(int handle, int start, int length) {
    record("libResourceHandle", handle, start, length);
    return 0;
  }

  public static synchronized int sdCard(int block, int fd, int accessMode) {
    record("libSdCardHandle", block, fd, accessMode);
    return 0;
  }

  /** The text field the soft keyboard types into (null while none is open) and its selection. */
  private static String edit;
  private static final int[] selection = new int[2];

  /**
   * Queues an engine-to-Java message; a 0x4a message also sets the run status that libIO(7) answers, and
   * asking for the soft keyboard (0x3c, 2 on, 1 off) opens or closes the engine's text field.
   */
  public static synchronized void post(byte[] message) {
    if (message.length >= 5 && getDword(message, 0) == 0x4a)
      runStatus = message[4];
    if (message.length >= 5 && getDword(message, 0) == 0x3c && (message[4] == 1 || message[4] == 2)) {
      edit = message[4] == 2 ? "" : null;
      selection[0] = selection[1] = 0;
    }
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

  /** A command packet (libIO 6 or 32, header 7, flags, kind, count) decoded: "  packet KIND {name=value, ...}". */
  private static String packet(int command, byte[] data, int n) {
    if ((command != 6 && command != 32) || n < 16 || getDword(data, 0) != 7)
      return "";
    StringBuilder b = new StringBuilder("  packet ").append(getDword(data, 8)).append(" {");
    int pos = 16;
    try {
      for (int i = 0, count = getDword(data, 12); i < count; i++) {
        int size = getDword(data, pos) * 2;
        b.append(i == 0 ? "" : ", ").append(new String(data, pos + 4, size, java.nio.charset.StandardCharsets.UTF_16LE)).append('=');
        pos += 4 + size;
        int type = getDword(data, pos);
        pos += 4;
        if (type == 1 || type == 2) {
          pos = value(b, data, pos, type);
        } else if (type == 3 || type == 4 || type == 5) {
          int items = getDword(data, pos);
          pos += 4;
          b.append('[');
          for (int k = 0; k < items; k++)
            pos = value(b.append(k == 0 ? "" : ","), data, pos, type == 5 ? 1 : 2);
          b.append(']');
        } else {
          b.append('?');
          break;
        }
      }
    } catch (RuntimeException e) {
      b.append('?');
    }
    return b.append('}').toString();
  }

  /** One int (type 1) or string (type 2: length, UTF-16LE characters and a zero) of a packet; returns the next offset. */
  private static int value(StringBuilder b, byte[] data, int pos, int type) {
    if (type == 1) {
      b.append(getDword(data, pos));
      return pos + 4;
    }
    int size = getDword(data, pos) * 2;
    b.append('"').append(new String(data, pos + 4, size, java.nio.charset.StandardCharsets.UTF_16LE)).append('"');
    return pos + 4 + size + 2;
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
