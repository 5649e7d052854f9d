package garlera.applications.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;
import android.widget.Spinner;
import android.widget.TextView;
import garlera.applications.StartApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileManagerSaveAsTest {
  @Test
  public void savesUnderTypedNameAfterOverwriteConfirmation() throws Exception {
    String docs = FileDialogs.start();
    // the engine asks for a file type: the type chooser answers with the row tapped
    StartApp.run("post 39000000010000001504000000000000");
    StartApp.run("item 1");
    assertTrue(FileDialogs.sent().contains("packet 1045 {typeindex=1}"));

    FileDialogs.open("saveAsDialog", docs + "/a.prd", "Presentation(*.prd),PowerPoint(*.ppt)", 0, 0);
    // The name field starts with the name of the document passed in.
    assertEquals("a.prd", ((TextView) StartApp.view("fileNameInput")).getText().toString());
    // the name field losing focus asks for the soft keyboard to be hidden
    View name = StartApp.view("fileNameInput");
    name.getOnFocusChangeListener().onFocusChange(name, false);
    assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN, StartApp.activity.getWindow().getAttributes()
        .softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);

    // picking another type swaps the extension of the name
    ((Spinner) StartApp.view("typeSpinner")).setSelection(1);
    // The spinner's selection listener runs later, so idling lets the extension swap happen before
    // the field is read.
    StartApp.idle(200);
    assertEquals("a.ppt", ((TextView) StartApp.view("fileNameInput")).getText().toString());
    ((Spinner) StartApp.view("typeSpinner")).setSelection(0);
    // The type goes back to *.prd so that the names typed below take that extension.
    StartApp.idle(200);

    // A name of a single space is rejected with a message, and no packet is sent.
    StartApp.run("text fileNameInput ");
    StartApp.run("click actionButton");
    assertTrue(StartApp.run("tree"), StartApp.run("tree").contains("\"This file name is not valid.\""));
    StartApp.run("button positive");
    assertFalse(FileDialogs.sent().contains("packet"));

    // an existing name: nothing is sent until the overwrite is confirmed
    StartApp.run("text fileNameInput b");
    // b.prd already exists from start, and the typed b gets .prd added. The overwrite question
    // comes before anything is sent.
    StartApp.run("click actionButton");
    assertFalse(FileDialogs.sent().contains("packet"));
    // Confirming sends fileType 0, the Presentation type at position 0.
    StartApp.run("button positive");
    String sent = FileDialogs.sent();
    assertTrue(sent, sent.contains("packet 1046 {fileType=0, filename=\"" + docs + "/b.prd\", "
        + "iFilename=\"Local storage/docs/b.prd\", guid1=\"\", guid2=\"\", guid3=\"\"}"));
  }
}
