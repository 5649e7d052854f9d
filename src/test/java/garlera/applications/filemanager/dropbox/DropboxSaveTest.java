/*
 * Saves an edited download of Docs/c.prd back with the backup flag and checks the new text, the
 * old text in c.bak and the success packet. It then saves from a missing local file and checks
 * that no packet 1110 is sent and that the dialog names the missing file.
 */
package garlera.applications.filemanager.dropbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import garlera.applications.StartApp;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.Engine;

@RunWith(RobolectricTestRunner.class)
public class DropboxSaveTest {
  @Test
  public void savesWithBackup() throws Exception {
    DropboxApp.start();
    DropboxApp.signIn();
    File copy = DropboxApp.download("Dropbox/Docs/c.prd");
    Files.write(copy.toPath(), "edited".getBytes("UTF-8"));

    StartApp.call("uploadFile", "Dropbox/Docs/c.prd", copy.getPath(), "true");
    DropboxApp.settle();
    assertEquals("edited", DropboxApp.read("Docs/c.prd"));
    // With backup "true" the previous content moves to the same base name with a .bak extension:
    // c.prd gives c.bak.
    assertEquals("three", DropboxApp.read("Docs/c.bak"));
    String sent = String.join("\n", Engine.sent());
    assertTrue(sent, sent.contains("packet 1110 {uploadsuccess=1}"));

    // a failed upload is not reported as a success: the user sees why
    StartApp.call("uploadFile", "Dropbox/Docs/c.prd", copy.getParent() + "/gone.prd", "false");
    DropboxApp.settle();
    // sent() returns only what was sent since its previous call, so any packet 1110 here would
    // come from the failed upload.
    sent = String.join("\n", Engine.sent());
    assertFalse(sent, sent.contains("packet 1110"));
    CharSequence message = org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage();
    assertTrue(message.toString(), message.toString().contains("gone.prd"));
  }
}
