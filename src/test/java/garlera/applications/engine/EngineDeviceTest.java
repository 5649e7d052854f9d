/*
 * Checks the answers the app gives the engine's device and settings queries: memory figures,
 * storage state, date and currency formats, shared keys and strings, storage folder paths and
 * localized button labels. Each request is posted with Msg.post. Replies are read back as libIO
 * lines and compared with lines built by Msg.line.
 */
package garlera.applications.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Environment;
import garlera.applications.StartApp;
import garlera.applications.allmakers.AppCommands;
import garlera.applications.presentations.Presentations;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import standin.Engine;

@RunWith(RobolectricTestRunner.class)
public class EngineDeviceTest {
  @Test
  public void deviceAndSettingsAnswerTheEngine() throws Exception {
    Activity activity = StartApp.launch(Presentations.class, null);
    ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
    // 1 GiB fits in a dword and comes back unchanged as 1 << 30.
    memory.totalMem = 1L << 30;
    memory.availMem = 5L << 30; // more than a dword holds: capped
    shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
    Engine.sent();
    Msg.post(0x10, 1);
    Msg.post(0x11, 2);
    Msg.post(0x2a, 3);
    assertEquals("[" + Msg.line(33, 1, 1 << 30) + ", " + Msg.line(33, 2, Integer.MAX_VALUE) + ", " + Msg.line(33, 3, 1) + "]",
        Msg.sent(33).toString());

    Msg.post(0x30, 4);
    List<String> sent = Engine.sent();
    assertTrue(sent.toString(), sent.contains("libIO 65: 4d 00 2f 00 64 00 2f 00 79 00 79 00  \"M/d/yy\""));
    assertTrue(sent.toString(), sent.contains(Msg.line(30, 4) + " 24 00 02 00")); // "$", 2 decimals

    // shared keys and strings: stored, then read back by package ("X" = this one)
    Msg.post(0x3e, 0x04030201);
    Msg.post(0x3d, 5, activity.getPackageName());
    Msg.post(0x40, 3, 2, 4, "X", "ab");
    Msg.post(0x3f, 6, 3, "X");
    Msg.post(0x3f, 7, 3, "no.such.app"); // a package that is not there: nothing read
    // The read for the missing package answers with only its token and no data bytes.
    assertEquals("[" + Msg.line(12, 5, 0x04030201) + ", " + Msg.line(12, 6) + " 61 00 62 00 00 00, " + Msg.line(12, 7) + "]",
        Msg.sent(12).toString());

    // the engine's storage folders reach the file manager and come back as its storage paths
    File card = Files.createTempDirectory("card").toFile();
    // The byte length covers the path plus its trailing slash as UTF-16 chars: a 20-char path
    // gives 42.
    Msg.post(0x4e, 1, (card.getPath().length() + 1) * 2, card.getPath() + "/");
    sent = Engine.sent();
    assertTrue(sent.toString(), sent.contains(Msg.line(42, 1)));
    StringBuilder path = new StringBuilder(Msg.line(43, 0));
    // Only the folder path's first six chars are compared, enough to show the returned path starts
    // with it.
    for (char c : card.getPath().substring(0, 6).toCharArray())
      path.append(String.format(" %02x 00", (int) c));
    assertTrue(sent.toString(), sent.get(1).startsWith(path.toString()));

    // localized strings: a single '&' is a mnemonic marker and dropped
    StringBuilder strings = new StringBuilder();
    // Nineteen NUL-terminated strings are sent; entries 7 and 8 become the yes and no labels.
    for (int i = 0; i < 19; i++)
      strings.append(i == 7 ? "&Ja" : i == 8 ? "Nein && Nie" : "s" + i).append('\0');
    Msg.post(0x29, strings.toString());
    assertEquals("Ja", AppCommands.yesLabel);
    assertEquals("Nein & Nie", AppCommands.noLabel);
  }
}
