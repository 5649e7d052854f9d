/*
 * Follows the Dropbox row through sign-in and logout. It reads "Not logged in", then after sign-in
 * the root is listed and MainGarleRaClass.mDropboxUId holds the user id, and the storage list
 * shows "Logged in". After a confirmed logout the user id is empty. A last step points external
 * storage at a path that does not exist and reopens the file manager.
 */
package garlera.applications.filemanager.dropbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import garlera.applications.StartApp;
import garlera.applications.allmakers.MainGarleRaClass;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DropboxSignInTest {
  @Test
  public void showsStateSignsInAndOut() throws Exception {
    DropboxApp.start();
    assertTrue(DropboxApp.rows(), DropboxApp.rows().contains("Dropbox | Not logged in\n"));

    DropboxApp.signIn();
    assertEquals("Dropbox", ((android.widget.TextView) StartApp.view("pathLabel")).getText().toString());
    assertEquals("..|Docs|a.prd|b.prd|", DropboxApp.names());
    // The user id that this sign-in stores for the account.
    assertEquals("local-user", MainGarleRaClass.mDropboxUId);
    DropboxApp.tap("..");
    assertTrue(DropboxApp.rows(), DropboxApp.rows().contains("Dropbox | Logged in\n"));

    DropboxApp.longTap("Dropbox", "Log out");
    StartApp.run("button positive");
    assertTrue(DropboxApp.rows(), DropboxApp.rows().contains("Dropbox | Not logged in\n"));
    // Logout clears the stored user id to an empty string, not null.
    assertEquals("", MainGarleRaClass.mDropboxUId);

    // unreadable device storage: the local row falls back to "/", Dropbox's filter, and Dropbox stays listed
    ShadowEnvironment.setExternalStorageDirectory(Paths.get("/no-storage-here"));
    DropboxApp.openFileManager();
    // With no readable storage, the local row shows "/" as its path and comes first, directly
    // followed by Dropbox.
    assertTrue(DropboxApp.rows(), DropboxApp.rows().startsWith("Local storage | /\nDropbox | Not logged in\n"));
  }
}
