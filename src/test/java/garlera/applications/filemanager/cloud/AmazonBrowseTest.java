/*
 * Tests Amazon Cloud Drive browsing through the app's file manager. Each test fills the drive
 * folder with AmazonApp.start, signs in, then drives taps and reads the visible names. One test
 * walks two folder levels down and back up with the ".." row, checking each listing is restored.
 * The other removes a folder outside the app and checks that both a tap on it and a later
 * engine-driven reopen inside it end in the load-failed dialog.
 */
package garlera.applications.filemanager.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.AlertDialog;
import garlera.applications.allmakers.StringIds;
import java.io.File;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import garlera.applications.StartApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmazonBrowseTest {
  @Test
  public void listsRootAndSubfolders() throws Exception {
    AmazonApp.start("open");
    // Adds a folder under Talks after the start but before sign-in, so the first listing of Talks
    // already includes it.
    StartApp.run("cloud amazon/Talks/Old/old.prd old");
    AmazonApp.signIn();
    // Names come back in list order, each followed by "|", with ".." first even at the drive's
    // root.
    assertEquals("..|Talks|one.prd|two.prd|", AmazonApp.names());

    AmazonApp.tap("Talks");
    assertEquals("..|Old|inner.prd|", AmazonApp.names());
    AmazonApp.tap("Old");
    assertEquals("..|old.prd|", AmazonApp.names());
    AmazonApp.tap("..");
    assertEquals("..|Old|inner.prd|", AmazonApp.names());
    AmazonApp.tap("..");
    assertEquals("..|Talks|one.prd|two.prd|", AmazonApp.names());
  }

  @Test
  public void reportsAFolderThatIsGone() throws Exception {
    AmazonApp.start("open");
    StartApp.run("cloud amazon/Empty/");
    AmazonApp.signIn();
    // the folder goes away on another device while the root is shown
    new File(AmazonApp.drive, "Empty").delete();
    AmazonApp.tap("Empty");
    AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(StartApp.activity.getString(StringIds.loadFailed), Shadows.shadowOf(shown).getMessage().toString());

    // after a restart the engine opens the file manager in the folder of a document that was in it
    StartApp.launch(garlera.applications.presentations.Presentations.class, null);
    AmazonApp.engineRequest();
    // The engine asks for the file manager opened at a document inside the deleted Empty folder;
    // x.prd itself never existed.
    StartApp.run("call openFileManagerFromC Open Amazon%20Cloud%20Drive/Empty/x.prd x.prd Presentation(*.prd) open 0 0 -2");
    AmazonApp.settle();
    // assertNotSame proves a new dialog was shown for the reopen, not the one left from the tap.
    assertNotSame(shown, ShadowAlertDialog.getLatestAlertDialog());
    assertEquals(StartApp.activity.getString(StringIds.loadFailed), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
  }
}
