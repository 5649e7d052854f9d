package garlera.applications.billing;

import garlera.applications.StartApp;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import standin.Engine;

/** Engine-side helpers of the billing tests: command packets as the engine posts them, and waiting for replies. */
final class Packets {
  /** Message 0x35 (a command packet of the native side) of that kind with string entries name, value, ... */
  static void postCommand(int kind, String... namesAndValues) {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    // Header: message 0x35, a zero word, the kind, then the number of entries. For example, kind
    // 1101 is written as 4d 04 00 00.
    dword(b, 0x35);
    dword(b, 0);
    dword(b, kind);
    dword(b, namesAndValues.length / 2);
    for (int i = 0; i < namesAndValues.length; i += 2) {
      // Each entry is a name, type 2, the value text, and then two zero bytes after the value.
      text(b, namesAndValues[i]);
      dword(b, 2);
      text(b, namesAndValues[i + 1]);
      b.write(0);
      b.write(0);
    }
    Engine.post(b.toByteArray());
  }

  /** Lines the engine received that no await has taken yet. */
  private static final List<String> received = new ArrayList<>();

  /** Runs the app until the engine has received a line containing the text (billing answers come from threads), and takes it. */
  static String await(String text) throws Exception {
    // At most 100 rounds of 50 idle and 20 ms of sleep, because the answers come from other
    // threads.
    for (int i = 0; i < 100; i++) {
      received.addAll(Engine.sent());
      for (String line : received) {
        if (line.contains(text)) {
          // Returning right after the removal keeps the loop safe. Lines that did not match stay
          // in the list for later awaits, and the oldest match is taken first.
          received.remove(line);
          return line;
        }
      }
      StartApp.idle(50);
      Thread.sleep(20);
    }
    throw new AssertionError("no \"" + text + "\" in:\n" + String.join("\n", received));
  }

  private static void text(ByteArrayOutputStream b, String s) {
    // The length counts UTF-16 chars, not bytes: "pro" gives 3, followed by 6 bytes.
    dword(b, s.length());
    b.writeBytes(s.getBytes(StandardCharsets.UTF_16LE));
  }

  private static void dword(ByteArrayOutputStream b, int v) {
    for (int i = 0; i < 4; i++) {
      // Low byte first, and write keeps only the low 8 bits of each shift.
      b.write(v >> (8 * i));
    }
  }
}
