/*
 * Opens a.prd once so it enters the recent files, then goes back to the storage list and reopens
 * it from Recent files. It checks the label, the engine's iFilename and the downloaded text.
 */
package garlera.applications.filemanager.dropbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.Engine;

@RunWith(RobolectricTestRunner.class)
public class DropboxRecentTest {
  @Test
  public void reopensFromRecentFiles() throws Exception {
    DropboxApp.start();
    DropboxApp.signIn();
    DropboxApp.tap("a.prd");
    // Drains the engine's messages from the first open, so the check after the Recent files tap
    // sees only that tap's.
    Engine.sent();

    DropboxApp.openFileManager();
    // One ".." from here reaches the storage list with its Recent files row.
    DropboxApp.tap("..");
    DropboxApp.tap("Recent files");
    assertTrue(DropboxApp.rows(), DropboxApp.rows().contains("a.prd | Dropbox/a.prd\n"));
    DropboxApp.tap("a.prd");
    String sent = String.join("\n", Engine.sent());
    assertTrue(sent, sent.contains("iFilename=\"Dropbox/a.prd\""));
    assertEquals("one", new String(Files.readAllBytes(DropboxApp.download("Dropbox/a.prd").toPath()), "UTF-8"));
  }
}
