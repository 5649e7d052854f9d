/*
 * Follows the Google Drive provider row through sign-in and log-out. The storage list first shows
 * it as Not connected. Signing in opens its root listing with the path label set to ROOT, and
 * going up shows the row as Connected. Accepting the confirmation of the long-press Log out turns
 * it back to Not connected.
 */
package garlera.applications.filemanager.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import garlera.applications.StartApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {
  @Test
  public void showsStateSignsInAndOut() throws Exception {
    GoogleApp.start();
    assertTrue(GoogleApp.rows().toString(), GoogleApp.rows().contains(GoogleApp.ROOT + " | Not connected"));

    GoogleApp.signIn();
    assertEquals(GoogleApp.ROOT, ((TextView) StartApp.view("pathLabel")).getText().toString());
    assertEquals("..|Talks|one.prd|two.prd|", GoogleApp.names());
    GoogleApp.tap("..");
    assertTrue(GoogleApp.rows().toString(), GoogleApp.rows().contains(GoogleApp.ROOT + " | Connected"));

    // long press on the provider: "open", "logout"; the logout asks first
    GoogleApp.longTap(GoogleApp.ROOT, "Log out");
    StartApp.run("button positive");
    GoogleApp.settle();
    assertTrue(GoogleApp.rows().toString(), GoogleApp.rows().contains(GoogleApp.ROOT + " | Not connected"));
  }
}
