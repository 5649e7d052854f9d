/*
 * Opens Docs/c.prd on OneDrive, goes back to the storage list and reopens the file from Recent
 * files. It checks that the engine is asked for the OneDrive path. It also checks that the
 * download the engine then requests writes c.prd's content C to the local file named by "filename"
 * in the reply.
 */
package garlera.applications.filemanager.onedrive;

import static org.junit.Assert.assertEquals;

import garlera.applications.StartApp;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OneDriveHistoryTest {
  @Test
  public void opensARecentFileAgain() throws Exception {
    OneDriveApp.start("open");
    OneDriveApp.tap("OneDrive");
    OneDriveApp.tap("Docs");
    OneDriveApp.tap("c.prd"); // the engine enters it in its recent files

    OneDriveApp.openFileManager();
    // The two ".." taps climb to the level where Recent files is listed.
    OneDriveApp.tap("..");
    OneDriveApp.tap("..");
    OneDriveApp.tap("Recent files");
    OneDriveApp.tap("c.prd");
    assertEquals("OneDrive/Docs/c.prd", OneDriveApp.value(OneDriveApp.sent(), "iFilename"));

    OneDriveApp.engineRequest();
    StartApp.call("downloadFile", "OneDrive/Docs/c.prd");
    OneDriveApp.settle();
    String sent = OneDriveApp.sent();
    assertEquals(sent, "OneDrive/Docs/c.prd", OneDriveApp.value(sent, "iFilename"));
    assertEquals("C", new String(Files.readAllBytes(Paths.get(OneDriveApp.value(sent, "filename"))), "UTF-8"));
  }
}
