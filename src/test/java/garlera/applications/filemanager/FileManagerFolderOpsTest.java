/*
 * Exercises folder operations in the file manager on a real temporary docs folder: creating a
 * folder from the primary action menu, renaming a file through its long-press menu, and deleting a
 * file and then a folder that still holds a file. Each step is checked both on disk and in the
 * rows shown, whose order stays fixed, so each expected row string is exact.
 */
package garlera.applications.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import garlera.applications.StartApp;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FileManagerFolderOpsTest {
  @Test
  public void createsRenamesAndDeletesInLocalFolder() throws Exception {
    String docs = FileDialogs.start();
    FileDialogs.open("open", docs + "/a.prd", "All(*),All(*)", 0, 0);

    StartApp.run("menu MENU_PRIMARY_ACTION");
    // the name field is a text field to the soft keyboard
    ViewGroup custom = ShadowDialog.getLatestDialog().findViewById(android.R.id.custom);
    EditorInfo editor = new EditorInfo();
    ((ViewGroup) custom.getChildAt(0)).getChildAt(0).onCreateInputConnection(editor);
    assertEquals(InputType.TYPE_CLASS_TEXT, editor.inputType & InputType.TYPE_MASK_CLASS);
    // Accepting with the default name creates "New folder".
    StartApp.run("button positive");
    assertTrue(new File(docs, "New folder").isDirectory());
    assertEquals("..|New folder|a.prd|b.prd|notes.txt|", FileDialogs.rows());

    FileDialogs.longClick("notes.txt", "Rename");
    StartApp.run("text newName memo.txt");
    StartApp.run("button positive");
    assertTrue(new File(docs, "memo.txt").exists());
    assertEquals("..|New folder|a.prd|b.prd|memo.txt|", FileDialogs.rows());

    FileDialogs.longClick("a.prd", "Delete");
    StartApp.run("button positive");
    assertFalse(new File(docs, "a.prd").exists());
    assertEquals("..|New folder|b.prd|memo.txt|", FileDialogs.rows());

    // a folder goes with what it holds
    new File(docs, "New folder/inner.prd").createNewFile();
    FileDialogs.longClick("New folder", "Delete");
    StartApp.run("button positive");
    assertFalse(new File(docs, "New folder").exists());
    assertEquals("..|b.prd|memo.txt|", FileDialogs.rows());
  }
}
