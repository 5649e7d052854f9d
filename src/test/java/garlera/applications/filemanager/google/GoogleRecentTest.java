/*
 * Checks that a Google Drive document in the engine's recent files can be opened again. The entry
 * is written into the activity's config file, and the file manager's Recent files list must then
 * show it. Tapping it must send the engine the cloud path as iFilename. Answering the engine's
 * downloadFile call must leave a local copy with the drive content.
 */
package garlera.applications.filemanager.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import garlera.applications.StartApp;
import garlera.applications.allmakers.GarleRaActivity;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.Engine;

@RunWith(RobolectricTestRunner.class)
public class GoogleRecentTest {
  @Test
  public void reopensFromRecentFiles() throws Exception {
    GoogleApp.start();
    GoogleApp.signIn();
    // the engine's recent-files line for a cloud document: its cloud path as label
    File config = new File(StartApp.activity.getFilesDir(), ((GarleRaActivity) StartApp.activity).getConfigPath());
    config.getParentFile().mkdirs();
    // The entry is written before openFileManager, and the Recent files list is then expected to
    // show it; the line ends in CRLF.
    Files.write(config.toPath(), "HistoryFile1=1*/Talks/inner.prd*Google Drive/Talks/inner.prd\r\n".getBytes("UTF-8"));
    GoogleApp.openFileManager();
    StartApp.run("item 0");
    GoogleApp.tap("Recent files");
    // The row joins the file name and the entry's label with " | ".
    assertTrue(GoogleApp.rows().toString(), GoogleApp.rows().contains("inner.prd | Google Drive/Talks/inner.prd"));

    GoogleApp.engineRequest();
    GoogleApp.tap("inner.prd");
    String sent = String.join("\n", Engine.sent());
    assertTrue(sent, sent.contains("iFilename=\"Google Drive/Talks/inner.prd\""));
    GoogleApp.engineRequest();
    StartApp.call("downloadFile", "Google Drive/Talks/inner.prd");
    GoogleApp.settle();
    assertEquals("inner", GoogleApp.localCopy("Google Drive/Talks/inner.prd"));
  }
}
