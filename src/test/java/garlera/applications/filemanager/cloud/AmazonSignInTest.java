/*
 * Follows the provider row's state across sign-in and sign-out. The row reads "Not connected"
 * before sign-in and "Connected" after returning to the list. After a confirmed logout,
 * AmazonFileManager.cloudDriveClient is null and the long-press menu shrinks to the login item
 * alone.
 */
package garlera.applications.filemanager.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;
import garlera.applications.StartApp;
import garlera.applications.allmakers.StringIds;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AmazonSignInTest {
  @Test
  public void showsStateSignsInAndOut() throws Exception {
    AmazonApp.start("open");
    assertTrue(AmazonApp.rows().toString(), AmazonApp.rows().contains(AmazonApp.ROOT + " | Not connected"));

    AmazonApp.signIn();
    // Right after sign-in the path label shows the provider's root name, so signIn lands inside
    // the drive, not on the storage list.
    assertEquals("Amazon Cloud Drive", ((android.widget.TextView) StartApp.view("pathLabel")).getText().toString());
    // Row 0 of a drive listing is "..", which goes back to the storage list where the state column
    // is read.
    StartApp.run("item 0");
    assertTrue(AmazonApp.rows().toString(), AmazonApp.rows().contains(AmazonApp.ROOT + " | Connected"));

    // long press on the provider: "open", "logout"; the logout asks first
    AmazonApp.longTap(AmazonApp.ROOT, "Log out");
    StartApp.run("button positive");
    AmazonApp.settle();
    assertNull(AmazonFileManager.cloudDriveClient);
    // signed out, the long press offers the login alone
    StartApp.run("longitem " + AmazonApp.row(AmazonApp.ROOT));
    ListView menu = (ListView) ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    assertEquals(1, menu.getAdapter().getCount());
    assertEquals(StartApp.activity.getString(StringIds.loginItem), menu.getAdapter().getItem(0));
  }
}
