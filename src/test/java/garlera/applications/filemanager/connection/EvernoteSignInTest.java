/*
 * Checks the Evernote row's sign-in state through a failed token exchange, a successful sign-in
 * and a confirmed logout. It also checks the MainGarleRaClass fields that hold the sign-in: the
 * note store URL starts with "file:" once signed in, and the auth token is an empty string after
 * logout.
 */
package garlera.applications.filemanager.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import garlera.applications.StartApp;
import garlera.applications.allmakers.MainGarleRaClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EvernoteSignInTest {
  @Test
  public void showsStateSignsInAndOut() throws Exception {
    EvernoteApp.start();
    assertTrue(EvernoteApp.rows(), EvernoteApp.rows().contains("Evernote | Not signed in\n"));

    // the service fails the token exchange: the failure is shown, no sign-in is stored
    java.io.File tokens = new java.io.File(EvernoteApp.drive, ".tokens");
    // A .tokens directory makes the token exchange fail; it is removed again before the real
    // sign-in.
    tokens.mkdirs();
    EvernoteApp.signIn();
    assertEquals("Connection failed", EvernoteFolderOpsTest.message());
    // Dismisses the failure dialog; the row must still read "Not signed in".
    StartApp.run("button positive");
    tokens.delete();
    assertTrue(EvernoteApp.rows(), EvernoteApp.rows().contains("Evernote | Not signed in\n"));

    EvernoteApp.signIn();
    assertEquals("Evernote", ((android.widget.TextView) StartApp.view("pathLabel")).getText().toString());
    assertEquals("..|Work|", EvernoteApp.names());
    assertTrue(MainGarleRaClass.mEvernoteNoteStoreUrl, MainGarleRaClass.mEvernoteNoteStoreUrl.startsWith("file:"));
    // The signed-in root lists ".." and Work; ".." goes back to the storage list to read the
    // state.
    EvernoteApp.tap("..");
    assertTrue(EvernoteApp.rows(), EvernoteApp.rows().contains("Evernote | Signed in\n"));

    EvernoteApp.longTap("Evernote", "Log out");
    StartApp.run("button positive");
    assertTrue(EvernoteApp.rows(), EvernoteApp.rows().contains("Evernote | Not signed in\n"));
    assertEquals("", MainGarleRaClass.mEvernoteAuthToken);
  }
}
