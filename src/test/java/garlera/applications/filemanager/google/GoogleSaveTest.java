/*
 * Drives the engine's uploadFile call against the Google Drive folder Talks in three cases:
 * replacing a file while keeping a backup, adding a new file, and replacing a file whose local
 * source does not exist. Success is read from the messages sent to the engine, where packet 1110
 * with uploadsuccess=1 reports it. The failing case must send no packet 1110 at all.
 */
package garlera.applications.filemanager.google;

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
public class GoogleSaveTest {
  @Test
  public void savesWithBackupAndNew() throws Exception {
    GoogleApp.start();
    // Puts an older inner.bak beside inner.prd, so the first save must replace an existing backup
    // rather than create one.
    StartApp.run("cloud google/Talks/inner.bak older");
    GoogleApp.signIn();
    GoogleApp.tap("Talks");
    File local = new File(Files.createTempDirectory("doc").toFile(), "doc.prd");
    Files.write(local.toPath(), "saved".getBytes("UTF-8"));

    // a file of the listed folder: the older backup goes, the current file becomes the backup
    StartApp.call("uploadFile", "Google Drive/Talks/inner.prd", local.getPath(), "true");
    GoogleApp.settle();
    assertEquals("saved", GoogleApp.read("Talks/inner.prd"));
    assertEquals("inner", GoogleApp.read("Talks/inner.bak"));
    String sent = String.join("\n", Engine.sent());
    assertTrue(sent, sent.contains("packet 1110 {uploadsuccess=1}"));

    // a new file is inserted into its folder
    File added = new File(local.getParentFile(), "new.prd");
    Files.write(added.toPath(), "new".getBytes("UTF-8"));
    StartApp.call("uploadFile", "Google Drive/Talks/new.prd", added.getPath(), "true");
    GoogleApp.settle();
    assertEquals("new", GoogleApp.read("Talks/new.prd"));
    sent = String.join("\n", Engine.sent());
    assertTrue(sent, sent.contains("packet 1110 {uploadsuccess=1}"));

    // a replace whose new content cannot be sent is not reported as a success, with or without backup
    File gone = new File(local.getParentFile(), "gone.prd");
    // The fourth argument chooses the backup, "false" here and "true" below. gone.prd is never
    // written, so in both calls there is no content to send and inner.prd keeps "saved". Each
    // check reads Engine.sent() afresh, and the assertFalse holds only if the earlier success
    // packets are no longer in what it returns.
    StartApp.call("uploadFile", "Google Drive/Talks/inner.prd", gone.getPath(), "false");
    GoogleApp.settle();
    sent = String.join("\n", Engine.sent());
    assertFalse(sent, sent.contains("packet 1110"));
    assertEquals("saved", GoogleApp.read("Talks/inner.prd"));
    StartApp.call("uploadFile", "Google Drive/Talks/inner.prd", gone.getPath(), "true");
    GoogleApp.settle();
    sent = String.join("\n", Engine.sent());
    assertFalse(sent, sent.contains("packet 1110"));
  }
}
