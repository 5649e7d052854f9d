package garlera.applications.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import garlera.applications.StartApp;
import garlera.applications.presentations.Presentations;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.Engine;

@RunWith(RobolectricTestRunner.class)
public class EngineClipboardTest {
  @Test
  public void clipboardServesTheEngine() throws Exception {
    Activity activity = StartApp.launch(Presentations.class, null);
    ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
    // Drains what the launch recorded, so the checks below see only lines sent after this point.
    Engine.sent();
    // another app copies text: the engine hears of it and reads it
    clipboard.setPrimaryClip(ClipData.newPlainText("Notes", "Hello"));
    // Idle gives the clip-change listener time to run before the record is checked.
    StartApp.idle(100);
    assertTrue(Engine.sent().contains("libIO 9:"));
    Msg.post(0x2c, 3, 1);
    Msg.post(0x2d, 4, 1);
    Msg.post(0x2d, 5, 0); // no format asked for: only the token comes back
    // The second reply is "Hello" in UTF-16LE plus a two-byte terminator: 5 chars × 2 + 2 = 12
    // bytes.
    assertEquals("[" + Msg.line(33, 3, 1) + ", " + Msg.line(12, 4) + " 48 00 65 00 6c 00 6c 00 6f 00 00 00, " + Msg.line(12, 5) + "]",
        Msg.sent(33, 12).toString());

    // the engine copies text: its own clip is no change for it
    Msg.post(0x2e, "World");
    assertEquals("World", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    assertEquals("Presentations", clipboard.getPrimaryClip().getDescription().getLabel().toString());
    assertFalse(Engine.sent().contains("libIO 9:"));

    // the engine's own format: a slot, then published with the text beside it
    SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), 0);
    Msg.post(0x13, 1, 7, 3);
    assertTrue(prefs.contains("SMCLIP1") && prefs.contains("SMCLIPE"));
    Msg.post(0x14, 7, 4, 1, 1);
    ClipData clip = clipboard.getPrimaryClip();
    assertTrue(clip.getDescription().hasMimeType("data/smdata") && clip.getDescription().hasMimeType("text/plain"));
    assertEquals("smdata://" + activity.getPackageName(), clip.getItemAt(0).getUri().toString());
    assertEquals("World", clip.getItemAt(0).getText().toString());
    Msg.post(0x12);
    assertFalse(prefs.contains("SMCLIP0") || prefs.contains("SMCLIP1"));
  }
}
