package garlera.applications.filemanager.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import garlera.applications.StartApp;
import java.io.File;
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
    assertTrue(new File(EvernoteApp.drive, "New folder").isDirectory());
    EvernoteApp.tap("Work");
    StartApp.run("menu MENU_PRIMARY_ACTION");
    StartApp.run("button positive");
    EvernoteApp.settle();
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
    assertFalse(EvernoteApp.read("Work/Trips/.content.enml").contains("en-media"));

    EvernoteApp.tap("..");
    EvernoteApp.longTap("Trips", "Delete");
    StartApp.run("button positive");
    EvernoteApp.settle();
    assertFalse(new File(EvernoteApp.drive, "Work/Trips").exists());
    assertEquals("..|New folder|Plans|", EvernoteApp.names());
  }
}
