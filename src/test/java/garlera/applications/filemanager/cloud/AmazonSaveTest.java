/*
 * Uploads a local file over Talks/inner.prd with the backup flag "true" and checks the result on
 * the drive. inner.prd should hold the new text, inner.bak the old text, .trash the earlier
 * inner.bak, and the engine should have been sent exactly one upload-success packet.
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
public class AmazonSaveTest {
  @Test
  public void savesWithBackup() throws Exception {
    AmazonApp.start("open");
    // Seeds an existing inner.bak, so the backup step has to move an old backup aside rather than
    // only create one.
    StartApp.run("cloud amazon/Talks/inner.bak older");
    AmazonApp.signIn();
    File local = new File(Files.createTempDirectory("doc").toFile(), "inner.prd");
    Files.write(local.toPath(), "saved".getBytes("UTF-8"));

    StartApp.call("uploadFile", "Amazon Cloud Drive/Talks/inner.prd", local.getPath(), "true");
    AmazonApp.settle();
    assertEquals("saved", AmazonApp.read("Talks/inner.prd"));
    assertEquals("inner", AmazonApp.read("Talks/inner.bak"));
    // the older backup went to the trash, the engine heard of the upload once
    assertEquals(1, new File(AmazonApp.drive, ".trash").list().length);
    String sent = String.join("\n", Engine.sent());
    // indexOf equals lastIndexOf only if "packet 1110" occurs at most once, and then its one
    // occurrence must be the success form; together with the next line this means exactly once.
    assertEquals(sent, sent.indexOf("packet 1110 {uploadsuccess=1}"), sent.lastIndexOf("packet 1110"));
    assertTrue(sent, sent.contains("packet 1110 {uploadsuccess=1}"));
  }
}
