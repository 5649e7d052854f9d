/*
 * Builds the recent files list by opening a.prdx and a.prd and saving over b.prd, then climbs to
 * the storage list and opens Recent files. It checks the list's order, that tapping an entry sends
 * both its real path and its display path, and that removing an entry updates the rows.
 */
package garlera.applications.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import garlera.applications.StartApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileManagerHistoryTest {
  @Test
  public void listsOpensAndRemovesRecentFiles() throws Exception {
    String docs = FileDialogs.start();
    String types = "All(*),Presentation(*.prd)";
    // A file with another extension is added so the list is not limited to prd files.
    StartApp.run("file docs/a.prdx");
    FileDialogs.open("open", docs + "/a.prdx", "All(*),All(*)", 0, 0);
    FileDialogs.click("a.prdx");
    FileDialogs.open("open", docs + "/a.prd", types, 0, 0);
    FileDialogs.click("a.prd");
    FileDialogs.open("saveAsDialog", docs + "/b.prd", types, 0, 0);
    StartApp.run("click actionButton");
    StartApp.run("button positive");
    // Drains the setup's lines so the later check sees only the reply to the tap.
    FileDialogs.sent();

    FileDialogs.open("open", docs + "/a.prd", "All(*),All(*)", 0, 0);
    // Two steps up reach the storage list, where Recent files is a row.
    FileDialogs.click("..");
    FileDialogs.click("..");
    FileDialogs.click("Recent files");
    assertEquals("..|a.prdx|a.prd|b.prd|", FileDialogs.rows());
    FileDialogs.click("b.prd");
    assertTrue(FileDialogs.sent().contains("filename=\"" + docs + "/b.prd\", iFilename=\"Local storage/docs/b.prd\""));

    FileDialogs.open("open", docs + "/a.prd", "All(*),All(*)", 0, 0);
    FileDialogs.longClick("a.prd", "Remove from recent files");
    StartApp.run("button positive");
    assertEquals("..|a.prdx|b.prd|", FileDialogs.rows());
  }
}
