package garlera.applications.filemanager.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import garlera.applications.StartApp;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EvernoteSaveTest {
  @Test
  public void savesNewAndReplacesOpened() throws Exception {
    EvernoteApp.start();
    // a save before the sign-in: the login prompt, then the save goes on after it
    File doc = new File(StartApp.activity.getCacheDir(), "new.prd");
    Files.write(doc.toPath(), "fresh".getBytes("UTF-8"));
    StartApp.call("uploadFile", "Evernote/Work/Trips/new.prd", doc.getPath(), "false");
    StartApp.run("button positive");
    StartApp.run("webview");
    EvernoteApp.settle();
    assertEquals("fresh", EvernoteApp.read("Work/Trips/new.prd"));
    assertTrue(EvernoteApp.read("Work/Trips/.content.enml").contains("<en-media hash=\"" + md5("fresh") + "\""));
    assertTrue(EvernoteApp.sent().contains("packet 1110 {uploadsuccess=1}"));

    // the opened attachment is replaced, in the note's files and its body
    File copy = EvernoteApp.download("Evernote/Work/Plans/a.prd");
    Files.write(copy.toPath(), "edited".getBytes("UTF-8"));
    StartApp.call("uploadFile", "Evernote/Work/Plans/a.prd", copy.getPath(), "true");
    EvernoteApp.settle();
    assertEquals("edited", EvernoteApp.read("Work/Plans/a.prd"));
    String[] files = new File(EvernoteApp.drive, "Work/Plans").list((d, n) -> !n.startsWith("."));
    Arrays.sort(files);
    assertEquals("[a.prd, b.prd]", Arrays.toString(files));
    String body = EvernoteApp.read("Work/Plans/.content.enml");
    assertTrue(body, body.contains(md5("edited")) && !body.contains(md5("one")));
    assertTrue(EvernoteApp.sent().contains("packet 1110 {uploadsuccess=1}"));

    // a failed save is not reported as saved
    StartApp.call("uploadFile", "Evernote/Work/Plans/a.prd", copy.getParent() + "/gone.prd", "false");
    EvernoteApp.settle();
    assertFalse(EvernoteApp.sent().contains("uploadsuccess"));
    assertEquals("edited", EvernoteApp.read("Work/Plans/a.prd"));
  }

  static String md5(String s) throws Exception {
    return HashUtil.toHex(java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
  }
}
