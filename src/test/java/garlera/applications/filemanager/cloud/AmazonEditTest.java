/*
 * Checks folder creation, rename and delete inside the Talks folder of Amazon Cloud Drive. Each
 * action is confirmed in its dialog and awaited with settle() before the drive folder on disk is
 * inspected. The new folder gets the app's default name from StringIds.newFolderName, and the
 * deleted file ends up in the drive's .trash folder instead of vanishing.
 */
package garlera.applications.filemanager.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import garlera.applications.StartApp;
import garlera.applications.allmakers.StringIds;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmazonEditTest {
  @Test
  public void createsRenamesAndDeletes() throws Exception {
    AmazonApp.start("open");
    AmazonApp.signIn();
    AmazonApp.tap("Talks");

    StartApp.run("menu MENU_PRIMARY_ACTION");
    StartApp.run("button positive");
    AmazonApp.settle();
    String folder = StartApp.activity.getString(StringIds.newFolderName);
    assertTrue(new File(AmazonApp.drive, "Talks/" + folder).isDirectory());
    // Looks the new folder up in the visible list; the returned value is not used.
    AmazonApp.row(folder);

    AmazonApp.longTap("inner.prd", "Rename");
    ((EditText) StartApp.view("newName")).setText("renamed.prd");
    StartApp.run("button positive");
    AmazonApp.settle();
    // The renamed file keeps its content "inner" under the new name.
    assertEquals("inner", AmazonApp.read("Talks/renamed.prd"));
    assertFalse(new File(AmazonApp.drive, "Talks/inner.prd").exists());
    AmazonApp.row("renamed.prd");

    AmazonApp.longTap("renamed.prd", "Delete");
    StartApp.run("button positive");
    AmazonApp.settle();
    assertFalse(new File(AmazonApp.drive, "Talks/renamed.prd").exists());
    // One delete leaves exactly one entry in .trash, and Talks then lists only ".." and the new
    // folder.
    assertEquals(1, new File(AmazonApp.drive, ".trash").list().length);
    assertEquals("..|" + folder + "|", AmazonApp.names());
  }
}
