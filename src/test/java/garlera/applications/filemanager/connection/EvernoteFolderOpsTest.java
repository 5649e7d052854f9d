/*
 * Exercises folder and file operations on the Evernote store as its drive folder lays it out:
 * notebooks at the top level, notes as folders inside them, attachments as files, and each note's
 * body in a .content.enml file. A new folder becomes a notebook or a note depending on depth.
 * Deleting an attachment removes both its file and its en-media tag. When notes vanish from disk
 * between listing and action, renames and deletes end in a "could not be deleted" dialog. The
 * helpers gone and message are also used by other Evernote tests.
 */
package garlera.applications.filemanager.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import garlera.applications.StartApp;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EvernoteFolderOpsTest {
  @Test
  public void createsRenamesAndDeletes() throws Exception {
    EvernoteApp.start();
    EvernoteApp.signIn();
    // a new folder at the top is a notebook, inside a notebook a note
    StartApp.run("menu MENU_PRIMARY_ACTION");
    StartApp.run("button positive");
    EvernoteApp.settle();
    // At the top level the new folder is a notebook: a plain directory, with no body file checked.
    assertTrue(new File(EvernoteApp.drive, "New folder").isDirectory());
    EvernoteApp.tap("Work");
    StartApp.run("menu MENU_PRIMARY_ACTION");
    StartApp.run("button positive");
    EvernoteApp.settle();
    // Inside a notebook the new folder is a note, so it gets a .content.enml body with an en-note
    // root.
    assertTrue(EvernoteApp.read("Work/New folder/.content.enml").contains("<en-note>"));
    assertEquals("..|New folder|Plans|Trips|", EvernoteApp.names());

    EvernoteApp.tap("Trips");
    EvernoteApp.longTap("c.prd", "Rename");
    StartApp.run("text newName d.prd");
    StartApp.run("button positive");
    EvernoteApp.settle();
    assertEquals("three", EvernoteApp.read("Work/Trips/d.prd"));
    assertFalse(new File(EvernoteApp.drive, "Work/Trips/c.prd").exists());

    EvernoteApp.longTap("d.prd", "Delete");
    StartApp.run("button positive");
    EvernoteApp.settle();
    assertFalse(new File(EvernoteApp.drive, "Work/Trips/d.prd").exists());
    // Deleting the note's only attachment also takes its en-media tag out of the body.
    assertFalse(EvernoteApp.read("Work/Trips/.content.enml").contains("en-media"));

    EvernoteApp.tap("..");
    EvernoteApp.longTap("Trips", "Delete");
    StartApp.run("button positive");
    EvernoteApp.settle();
    assertFalse(new File(EvernoteApp.drive, "Work/Trips").exists());
    assertEquals("..|New folder|Plans|", EvernoteApp.names());

    // a body another app wrote, with a tag not wrapped in a div: only that tag goes
    EvernoteApp.tap("Plans");
    // Tags name an attachment by the hex MD5 of its content. The tag for a.prd is bare and lists
    // its attributes in the other order, while b.prd's sits in a div; afterwards only a.prd's tag
    // is gone and the div stays byte for byte.
    String b = "<div><en-media hash=\"" + EvernoteSaveTest.md5("two") + "\" type=\"application/octet-stream\"/></div>";
    Files.write(new File(EvernoteApp.drive, "Work/Plans/.content.enml").toPath(),
        ("<en-note><p>Go</p><en-media type=\"application/octet-stream\" hash=\"" + EvernoteSaveTest.md5("one") + "\"/>" + b + "</en-note>").getBytes("UTF-8"));
    EvernoteApp.longTap("a.prd", "Delete");
    StartApp.run("button positive");
    EvernoteApp.settle();
    assertEquals("<en-note><p>Go</p>" + b + "</en-note>", EvernoteApp.read("Work/Plans/.content.enml"));

    // notes another device deleted meanwhile: the rename or delete is reported as failed
    gone("Work/Plans");
    EvernoteApp.longTap("b.prd", "Rename");
    StartApp.run("text newName x.prd");
    StartApp.run("button positive");
    EvernoteApp.settle();
    // Renaming an attachment of the vanished note fails and is reported with the "could not be
    // deleted" text; the dialog is dismissed before going on.
    assertEquals("b.prd could not be deleted.", message());
    StartApp.run("button positive");
    EvernoteApp.tap("..");
    gone("Work/New folder");
    EvernoteApp.longTap("New folder", "Rename");
    StartApp.run("text newName Tours");
    StartApp.run("button positive");
    EvernoteApp.settle();
    // A rename of the vanished note itself fails with the same kind of message.
    assertEquals("New folder could not be deleted.", message());
    StartApp.run("button positive");
    EvernoteApp.longTap("New folder", "Delete");
    StartApp.run("button positive");
    EvernoteApp.settle();
    // After the failed delete, the list still shows New folder, and Plans, whose folder was
    // removed, is no longer listed.
    assertEquals("..|New folder|", EvernoteApp.names());
    assertEquals("New folder could not be deleted.", message());
  }

  /**
   * Deletes a folder and everything below it. Files.walk yields parents before children, so
   * reverse order deletes children first, and each directory is empty when its turn comes. The
   * result of each delete is ignored.
   */
  static void gone(String path) throws Exception {
    try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(new File(EvernoteApp.drive, path).toPath())) {
      files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
    }
  }

  /**
   * Message of the latest alert dialog; String.valueOf turns a null message into "null" instead of
   * throwing.
   */
  static String message() {
    return String.valueOf(org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage());
  }
}
