package garlera.applications.filemanager.google;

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
public class GoogleSaveTest {
  @Test
  public void savesWithBackupAndNew() throws Exception {
    GoogleApp.start();
    GoogleApp.write("Talks/inner.bak", "older");
    GoogleApp.signIn();
    GoogleApp.tap("Talks");
    File local = new File(Files.createTempDirectory("doc").toFile(), "doc.pptx");
    Files.write(local.toPath(), "saved".getBytes("UTF-8"));

    // a file of the listed folder: the older backup goes, the current file becomes the backup
    StartApp.call("uploadFile", "Google Drive/Talks/inner.pptx", local.getPath(), "true");
    GoogleApp.settle();
    assertEquals("saved", GoogleApp.read("Talks/inner.pptx"));
    assertEquals("inner", GoogleApp.read("Talks/inner.bak"));
    String sent = String.join("\n", Engine.sent());
    assertTrue(sent, sent.contains("packet 1110 {uploadsuccess=1}"));

    // a new file is inserted into its folder
    File added = new File(local.getParentFile(), "new.pptx");
    Files.write(added.toPath(), "new".getBytes("UTF-8"));
    StartApp.call("uploadFile", "Google Drive/Talks/new.pptx", added.getPath(), "true");
    GoogleApp.settle();
    assertEquals("new", GoogleApp.read("Talks/new.pptx"));
    sent = String.join("\n", Engine.sent());
    assertTrue(sent, sent.contains("packet 1110 {uploadsuccess=1}"));
  }
}
