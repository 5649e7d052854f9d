/*
 * Starts the app with an older manual on external storage and an update check already due. It
 * waits until the start-up check has flagged an update and moved the next check 21 days ahead. It
 * then posts the engine's update-page command and expects the update prompt. Cancelling the prompt
 * must open the local manual.
 */
package garlera.applications.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.TextView;
import garlera.applications.StartApp;
import garlera.applications.allmakers.AppUtils;
import garlera.applications.presentations.Presentations;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.DownloadServer;
import standin.Engine;

@RunWith(RobolectricTestRunner.class)
public class HelpUpdateTest {
  @Test
  public void checksTheServersCopyAtStartThenPromptsAndCancelOpensTheLocalCopy() throws Exception {
    File server = DownloadServer.start();
    // an earlier run downloaded the manual (older than the server's) and its next check is due
    File manual = new File(Environment.getExternalStorageDirectory(), "OfficeSuite/help/pr2016manual_en.pdf");
    manual.getParentFile().mkdirs();
    Files.write(manual.toPath(), "%PDF-1.4 old".getBytes(StandardCharsets.US_ASCII));
    // The local copy is one hour (3,600,000 ms) older than the server's file, so the server's copy
    // counts as newer.
    manual.setLastModified(new File(server, manual.getName()).lastModified() - 3600_000);
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putLong("CONFIG_CHECK_FOR_UPDATE_HELP", System.currentTimeMillis() - 1000).commit();
    long start = System.currentTimeMillis();
    Activity activity = StartApp.launch(Presentations.class, null);
    for (int i = 0; i < 200 && !AppUtils.getBooleanPreference("CONFIG_HELP_CAN_BE_UPDATED", false); i++) {
      Thread.sleep(20);
      StartApp.idle(20);
    }
    assertTrue(AppUtils.getBooleanPreference("CONFIG_HELP_CAN_BE_UPDATED", false));
    // The new check time must lie at least 1,814,400,000 ms (21 days) after the launch began.
    assertTrue(AppUtils.getLongPreference("CONFIG_CHECK_FOR_UPDATE_HELP") >= start + 21L * 24 * 3600 * 1000);

    // the engine opens the update page (command 0x33): the update found before is offered
    String url = "http://www.vendor.example/cgi-local/update.py";
    // The message is an 8-byte header followed by the URL in UTF-16LE at two bytes per character;
    // only the first header byte is set, to the command 0x33, and the other seven stay zero.
    byte[] message = new byte[8 + 2 * url.length()];
    message[0] = 0x33;
    System.arraycopy(url.getBytes(StandardCharsets.UTF_16LE), 0, message, 8, 2 * url.length());
    Engine.post(message);
    StartApp.idle(300);
    assertEquals("A newer help manual is available. Download it now?", ((TextView) StartApp.view("progressText")).getText().toString());
    StartApp.run("click cancelButton");
    Intent view = null;
    // Drains every started activity and keeps the last one that carries a nested EXTRA_INTENT, so
    // intents without one do not replace the match.
    for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; )
      view = i.getParcelableExtra(Intent.EXTRA_INTENT) != null ? i.getParcelableExtra(Intent.EXTRA_INTENT) : view;
    assertEquals(Uri.fromFile(manual), view.getData());
  }
}
