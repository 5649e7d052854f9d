/*
 * Writes a recent-files line into the app's configuration file, then opens that file from the file
 * manager's Recent files entry. It checks that the engine receives the cloud path as iFilename,
 * and that downloading that path yields a local copy with the drive's contents.
 */
package garlera.applications.filemanager.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import garlera.applications.StartApp;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.Engine;

@RunWith(RobolectricTestRunner.class)
public class AmazonRecentTest {
  @Test
  public void reopensFromRecentFiles() throws Exception {
    AmazonApp.start("open");
    AmazonApp.signIn();
    // the engine's recent-files line for a cloud document: its cloud path as label
    File config = new File(StartApp.activity.getFilesDir(), ((garlera.applications.allmakers.GarleRaActivity) StartApp.activity).getConfigPath());
    // The configuration's folder may not exist yet in a fresh app, so it is created before the
    // write.
    config.getParentFile().mkdirs();
    // Fields are separated by "*" and the line ends with CRLF; the last field is the cloud path
    // that the Recent files row shows as its second column.
    Files.write(config.toPath(), "HistoryFile1=1*/Talks/inner.prd*Amazon Cloud Drive/Talks/inner.prd\r\n".getBytes("UTF-8"));
    AmazonApp.openFileManager();
    StartApp.run("item 0");
    AmazonApp.tap("Recent files");
    assertTrue(AmazonApp.rows().toString(), AmazonApp.rows().contains("inner.prd | Amazon Cloud Drive/Talks/inner.prd"));

    AmazonApp.engineRequest();
    AmazonApp.tap("inner.prd");
    String sent = String.join("\n", Engine.sent());
    assertTrue(sent, sent.contains("iFilename=\"Amazon Cloud Drive/Talks/inner.prd\""));
    AmazonApp.engineRequest();
    StartApp.call("downloadFile", "Amazon Cloud Drive/Talks/inner.prd");
    AmazonApp.settle();
    // The downloaded copy still holds the drive file's text "inner".
    assertEquals("inner", AmazonOpenTest.localCopy("Amazon Cloud Drive/Talks/inner.prd", "Talks/inner.prd"));
  }
}
