/*
 * Creates a folder, renames a file and deletes it inside the OneDrive Docs folder, checking after
 * each settle() both the folder on disk and the rows of the listing.
 */
package garlera.applications.filemanager.onedrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import garlera.applications.StartApp;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OneDriveFolderOpsTest {
  @Test
  public void createsRenamesAndDeletes() throws Exception {
    OneDriveApp.start("open");
    OneDriveApp.tap("OneDrive");
    OneDriveApp.tap("Docs");

    // Accepting the create dialog without typing a name gives the folder "New folder".
    StartApp.run("menu MENU_PRIMARY_ACTION");
    StartApp.run("button positive");
    OneDriveApp.settle();
    assertTrue(new File(OneDriveApp.drive, "Docs/New folder").isDirectory());
    assertEquals("..|New folder|c.prd|", OneDriveApp.names());

    OneDriveApp.longTap("c.prd", "Rename");
    // The renamed d.prd must still read C, the content that start() gave c.prd, so the rename
    // moves the file instead of writing a new one.
    StartApp.run("text newName d.prd");
    StartApp.run("button positive");
    OneDriveApp.settle();
    assertEquals("C", OneDriveApp.read("Docs/d.prd"));
    assertEquals("..|New folder|d.prd|", OneDriveApp.names());

    OneDriveApp.longTap("d.prd", "Delete");
    StartApp.run("button positive");
    OneDriveApp.settle();
    assertFalse(new File(OneDriveApp.drive, "Docs/d.prd").exists());
    assertEquals("..|New folder|", OneDriveApp.names());
  }
}
