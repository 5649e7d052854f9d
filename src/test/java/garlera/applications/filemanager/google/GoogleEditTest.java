/*
 * Checks creating a folder, renaming a file and deleting it inside the Google Drive folder Talks,
 * confirming each through the drive folder on disk and the visible rows. Each dialog action is
 * followed by settle() before the disk is checked. The steps chain: the renamed file is the one
 * deleted, which leaves only the new folder.
 */
package garlera.applications.filemanager.google;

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
public class GoogleEditTest {
  @Test
  public void createsRenamesAndDeletes() throws Exception {
    GoogleApp.start();
    GoogleApp.signIn();
    GoogleApp.tap("Talks");

    // The primary menu action, accepted without typing a name, creates a folder whose name is the
    // newFolderName resource string, so the expected name is read from resources rather than
    // written out.
    StartApp.run("menu MENU_PRIMARY_ACTION");
    StartApp.run("button positive");
    GoogleApp.settle();
    String folder = StartApp.activity.getString(StringIds.newFolderName);
    assertTrue(new File(GoogleApp.drive, "Talks/" + folder).isDirectory());
    GoogleApp.row(folder);

    GoogleApp.longTap("inner.prd", "Rename");
    ((EditText) StartApp.view("newName")).setText("renamed.prd");
    StartApp.run("button positive");
    GoogleApp.settle();
    assertEquals("inner", GoogleApp.read("Talks/renamed.prd"));
    assertFalse(new File(GoogleApp.drive, "Talks/inner.prd").exists());
    GoogleApp.row("renamed.prd");

    GoogleApp.longTap("renamed.prd", "Delete");
    StartApp.run("button positive");
    GoogleApp.settle();
    assertFalse(new File(GoogleApp.drive, "Talks/renamed.prd").exists());
    assertEquals("..|" + folder + "|", GoogleApp.names());
  }
}
