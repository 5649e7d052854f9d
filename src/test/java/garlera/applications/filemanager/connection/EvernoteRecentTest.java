/*
 * Opens a.prd by tapping it, goes back to the storage list, and reopens the same attachment from
 * Recent files. It checks the list label, the iFilename sent to the engine and the downloaded
 * contents.
 */
package garlera.applications.filemanager.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EvernoteRecentTest {
  @Test
  public void reopensFromRecentFiles() throws Exception {
    EvernoteApp.start();
    EvernoteApp.signIn();
    EvernoteApp.tap("Work");
    EvernoteApp.tap("Plans");
    EvernoteApp.tap("a.prd");
    // Drains what the engine was sent so far, so the later check sees only what the Recent files
    // tap sends.
    EvernoteApp.sent();

    EvernoteApp.openFileManager();
    // Climbs with ".." until the storage list with its Recent files row shows; the bound of four
    // stops the loop if it never appears.
    for (int i = 0; i < 4 && !EvernoteApp.names().contains("Recent files"); i++) {
      EvernoteApp.tap("..");
    }
    EvernoteApp.tap("Recent files");
    assertTrue(EvernoteApp.rows(), EvernoteApp.rows().contains("a.prd | Evernote/Work/Plans/a.prd\n"));
    EvernoteApp.tap("a.prd");
    String sent = EvernoteApp.sent();
    assertTrue(sent, sent.contains("iFilename=\"Evernote/Work/Plans/a.prd\""));
    assertEquals("one", new String(Files.readAllBytes(EvernoteApp.download("Evernote/Work/Plans/a.prd").toPath()), "UTF-8"));
  }
}
