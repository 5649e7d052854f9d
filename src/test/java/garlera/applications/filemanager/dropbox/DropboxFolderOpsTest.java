/*
 * Two tests of Dropbox file operations. The first creates a folder in Docs with the default name,
 * renames c.prd and deletes the folder, checking the disk and the list after each settle(). The
 * second deletes a.prd on disk while the list still shows it. Both a rename and a delete of it
 * must then fail with a dialog that starts with the app's error prefix and names the file.
 */
package garlera.applications.filemanager.dropbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import garlera.applications.StartApp;
import garlera.applications.allmakers.StringIds;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DropboxFolderOpsTest {
  @Test
  public void createsRenamesAndDeletes() throws Exception {
    DropboxApp.start();
    DropboxApp.signIn();
    DropboxApp.tap("Docs");

    StartApp.run("menu MENU_PRIMARY_ACTION");
    StartApp.run("button positive");
    DropboxApp.settle();
    assertTrue(new File(DropboxApp.drive, "Docs/New folder").isDirectory());
    // The new folder is listed right after "..", before c.prd.
    assertEquals("..|New folder|c.prd|", DropboxApp.names());

    DropboxApp.longTap("c.prd", "Rename");
    StartApp.run("text newName d.prd");
    StartApp.run("button positive");
    DropboxApp.settle();
    assertEquals("three", DropboxApp.read("Docs/d.prd"));
    assertFalse(new File(DropboxApp.drive, "Docs/c.prd").exists());
    // The rename keeps the content "three" under the new name, and the list shows d.prd in c.prd's
    // place.
    assertEquals("..|New folder|d.prd|", DropboxApp.names());

    DropboxApp.longTap("New folder", "Delete");
    StartApp.run("button positive");
    DropboxApp.settle();
    assertFalse(new File(DropboxApp.drive, "Docs/New folder").exists());
    assertEquals("..|d.prd|", DropboxApp.names());
  }

  @Test
  public void reportsAFailedRenameOrDelete() throws Exception {
    DropboxApp.start();
    DropboxApp.signIn();
    // The prefix is read from the app's strings, so the check does not depend on its wording.
    String error = StartApp.activity.getString(StringIds.errorPrefix);

    // the file went away on another device while the list shows it
    new File(DropboxApp.drive, "a.prd").delete();
    DropboxApp.longTap("a.prd", "Rename");
    StartApp.run("text newName d.prd");
    StartApp.run("button positive");
    DropboxApp.settle();
    // The failed rename creates nothing under the new name.
    assertFalse(new File(DropboxApp.drive, "d.prd").exists());
    AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
    String message = String.valueOf(Shadows.shadowOf(shown).getMessage());
    assertTrue(message, message.startsWith(error) && message.contains("a.prd"));

    DropboxApp.longTap("a.prd", "Delete");
    StartApp.run("button positive");
    DropboxApp.settle();
    // A second dialog must have appeared for the delete; the message check alone would also pass
    // on the rename's dialog, since both name a.prd.
    assertNotSame(shown, ShadowAlertDialog.getLatestAlertDialog());
    message = String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    assertTrue(message, message.startsWith(error) && message.contains("a.prd"));
  }
}
