/*
 * Saves to Evernote through uploadFile in four situations. Before sign-in, the login prompt and
 * web sign-in come first and the save then completes. A save under a new name goes beside an
 * opened attachment. A save back under the opened attachment's own name uses the backup flag. The
 * last save uses a missing local file. Each success is checked in the note's files, in the body's
 * en-media hashes and in the upload-success packet; the failure is checked by that packet's
 * absence.
 */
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
    // Work/Trips exists but new.prd does not, so this adds an attachment to an existing note.
    StartApp.call("uploadFile", "Evernote/Work/Trips/new.prd", doc.getPath(), "false");
    // Accepts the login prompt, and "webview" completes the sign-in page; the pending save goes on
    // after it.
    StartApp.run("button positive");
    StartApp.run("webview");
    EvernoteApp.settle();
    assertEquals("fresh", EvernoteApp.read("Work/Trips/new.prd"));
    assertTrue(EvernoteApp.read("Work/Trips/.content.enml").contains("<en-media hash=\"" + md5("fresh") + "\""));
    assertTrue(EvernoteApp.sent().contains("packet 1110 {uploadsuccess=1}"));

    // with a.prd opened, a save under a new name is added beside it
    File copy = EvernoteApp.download("Evernote/Work/Plans/a.prd");
    File budget = new File(copy.getParent(), "budget.prd");
    Files.write(budget.toPath(), "budget".getBytes("UTF-8"));
    StartApp.call("uploadFile", "Evernote/Work/Plans/budget.prd", budget.getPath(), "false");
    EvernoteApp.settle();
    assertEquals("one", EvernoteApp.read("Work/Plans/a.prd"));
    // budget.prd joins a.prd and b.prd, and a.prd keeps its text "one".
    assertEquals("[a.prd, b.prd, budget.prd]", attachments("Work/Plans"));
    assertTrue(EvernoteApp.sent().contains("packet 1110 {uploadsuccess=1}"));

    // saved back under its own name, the opened attachment is replaced, in the note's files and its body
    Files.write(copy.toPath(), "edited".getBytes("UTF-8"));
    StartApp.call("uploadFile", "Evernote/Work/Plans/a.prd", copy.getPath(), "true");
    EvernoteApp.settle();
    assertEquals("edited", EvernoteApp.read("Work/Plans/a.prd"));
    // With backup "true" the attachment list is unchanged, so no extra file appears in the note.
    assertEquals("[a.prd, b.prd, budget.prd]", attachments("Work/Plans"));
    String body = EvernoteApp.read("Work/Plans/.content.enml");
    // The body now references the edited content and budget.prd but no longer "one", so a.prd's
    // old tag was replaced, not kept beside the new one.
    assertTrue(body, body.contains(md5("edited")) && body.contains(md5("budget")) && !body.contains(md5("one")));
    assertTrue(EvernoteApp.sent().contains("packet 1110 {uploadsuccess=1}"));

    // a failed save is not reported as saved
    StartApp.call("uploadFile", "Evernote/Work/Plans/a.prd", copy.getParent() + "/gone.prd", "false");
    EvernoteApp.settle();
    // sent() returns only lines since its previous call, so no "uploadsuccess" means the failed
    // save reported no success; the stored attachment keeps "edited".
    assertFalse(EvernoteApp.sent().contains("uploadsuccess"));
    assertEquals("edited", EvernoteApp.read("Work/Plans/a.prd"));
  }

  /**
   * Sorted names of a note's attachments, leaving out names starting with "." such as the
   * .content.enml body. The note's folder must exist, because File.list returns null otherwise.
   */
  static String attachments(String note) {
    String[] files = new File(EvernoteApp.drive, note).list((d, n) -> !n.startsWith("."));
    Arrays.sort(files);
    return Arrays.toString(files);
  }

  /**
   * Hex MD5 of the UTF-8 bytes, the value an en-media hash attribute carries for an attachment
   * with that content.
   */
  static String md5(String s) throws Exception {
    return HashUtil.toHex(java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
  }
}
