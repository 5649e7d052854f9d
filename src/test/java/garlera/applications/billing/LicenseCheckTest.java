package garlera.applications.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import garlera.applications.StartApp;
import garlera.applications.presentations.Presentations;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J8: the engine's 0x43 (bit 1) checks the licence: refused (libIO 40), the licence alert retries or ends the app. */
@RunWith(RobolectricTestRunner.class)
public class LicenseCheckTest {
  /** The engine's licence alert (0x32): id 1, Retry/Cancel (5), notification 0x20000. */
  private static final String ALERT = "post 32000000 01000000 05000200 00000000 00000000";
  /** Event 2 (refused) with NOT_LICENSED (0x231). */
  private static final String REFUSED = "libIO 40: 02 31 02 00 00";

  @Test
  public void refusedThenRetryThenEnd() throws Exception {
    Activity activity = StartApp.launch(Presentations.class, null);
    StartApp.run("post 4300000001");
    // The first check is refused without any alert being shown.
    Packets.await(REFUSED);

    StartApp.run(ALERT);
    StartApp.run("button positive");
    // Retry does not check again at once: nothing is sent after 590000 of idle time, but 10000
    // more brings the next refusal.
    StartApp.idle(590000);
    assertFalse(StartApp.run("sent").contains("libIO 40"));
    StartApp.idle(10000);
    Packets.await(REFUSED);

    StartApp.run(ALERT);
    // Cancel on the same alert ends the app.
    StartApp.run("button negative");
    assertTrue(activity.isFinishing());
  }
}
