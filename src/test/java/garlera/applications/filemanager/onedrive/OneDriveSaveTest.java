/*
 * Saves c.prd into OneDrive Docs through the engine's uploadFile after browsing back up to the
 * root. It checks that Docs/c.prd gets the new content, the old content C moves to c.bak, nothing
 * is written at the root, and packet 1110 reports success.
 */
package garlera.applications.filemanager.onedrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import garlera.applications.StartApp;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OneDriveSaveTest {
  @Test
  public void uploadsIntoTheTargetFolderAfterABackup() throws Exception {
    OneDriveApp.start("saveAsDialog");
    OneDriveApp.tap("OneDrive");
    OneDriveApp.tap("Docs");
    OneDriveApp.tap(".."); // the last folder browsed is the root, the target is Docs
    File saved = new File(Files.createTempDirectory("save").toFile(), "c.prd");
    Files.write(saved.toPath(), "new".getBytes("UTF-8"));

    OneDriveApp.engineRequest();
    // The fourth argument "true" asks for the backup that becomes c.bak.
    StartApp.call("uploadFile", "OneDrive/Docs/c.prd", saved.getPath(), "true");
    OneDriveApp.settle();
    assertEquals("new", OneDriveApp.read("Docs/c.prd"));
    assertEquals("C", OneDriveApp.read("Docs/c.bak"));
    assertFalse(new File(OneDriveApp.drive, "c.prd").exists());
    String sent = OneDriveApp.sent();
    assertTrue(sent, sent.contains("packet 1110 {uploadsuccess=1}"));
  }
}
