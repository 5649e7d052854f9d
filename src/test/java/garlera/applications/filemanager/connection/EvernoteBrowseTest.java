package garlera.applications.filemanager.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EvernoteBrowseTest {
  @Test
  public void listsNotebooksNotesAndAttachments() throws Exception {
    EvernoteApp.start();
    EvernoteApp.signIn();
    EvernoteApp.tap("Work");
    assertEquals("..|Plans|Trips|", EvernoteApp.names());
    EvernoteApp.tap("Plans");
    String rows = EvernoteApp.rows();
    // Attachments are listed with a size. For example, one and two are 3 bytes each.
    assertTrue(rows, rows.matches("(?s)\\.\\. \\|[^\n]*\na\\.prd \\| 3 Bytes[^\n]*\nb\\.prd \\| 3 Bytes[^\n]*\n"));
    // back up to the notebook, whose notes are listed again
    EvernoteApp.tap("..");
    assertEquals("..|Plans|Trips|", EvernoteApp.names());

    // the service withdraws the sign-in (access revoked): the listing is tried once more, then fails
    new java.io.File(EvernoteApp.drive, ".tokens").delete();
    EvernoteApp.tap("Plans");
    // After the one retry fails, the alert reads Connection failed.
    assertEquals("Connection failed", EvernoteFolderOpsTest.message());
  }
}
