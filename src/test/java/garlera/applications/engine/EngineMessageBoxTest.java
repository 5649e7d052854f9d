package garlera.applications.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import garlera.applications.StartApp;
import garlera.applications.presentations.Presentations;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import standin.Engine;

@RunWith(RobolectricTestRunner.class)
public class EngineMessageBoxTest {
  @Test
  public void boxesAnswerTheEngineAndFatalMessagesEndTheApp() throws Exception {
    Activity activity = StartApp.launch(Presentations.class, null);
    Engine.sent();
    // Yes/No/Cancel (3) with the warning icon (0x30) and no title: the title comes from the icon
    Msg.post(0x32, 5, 0x33, 0, 10, "Save?");
    AlertDialog box = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals("Warning", shadowOf(box).getTitle());
    assertEquals("Save?", shadowOf(box).getMessage());
    assertEquals("Yes", box.getButton(AlertDialog.BUTTON_POSITIVE).getText());
    assertEquals("Cancel", box.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
    StartApp.run("button negative");
    // The negative button is No here (positive Yes, neutral Cancel), so the reply is 7, the Win32
    // IDNO.
    assertTrue(Msg.sent(33).contains(Msg.line(33, 5, 7)));

    // a box without an id is no request: nothing shows
    Msg.post(0x32, 0, 0, 0, 4, "Hi");
    // An id of 0 shows nothing, so the latest dialog is still the earlier box.
    assertSame(box, ShadowDialog.getLatestDialog());
    // Retry/Cancel cancelled by the user answers IDCANCEL
    Msg.post(0x32, 6, 0x15, 4, 4, "Tl", "Hi");
    box = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals("Tl", shadowOf(box).getTitle());
    box.cancel();
    // Idle lets the cancel listener send its answer. 2 is the Win32 IDCANCEL.
    StartApp.idle(100);
    assertTrue(Msg.sent(33).contains(Msg.line(33, 6, 2)));

    // the engine's Java message: its button passes the reply id back
    Msg.post(0x2f, 9, 6, 2, 0, "Bad", "x");
    assertEquals("System Error - Bad\nx", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    StartApp.run("button negative");
    // Reply id 9 goes back on command 12 with no payload.
    assertTrue(Msg.sent(12).contains(Msg.line(12, 9)));
    // out of memory (second part): a message only
    Msg.post(0x49);
    assertEquals("Not enough memory.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    // a fatal one: its button ends the app
    Msg.post(0x2f, 0, 4, 0, 1, "Io");
    assertEquals("System Error - Io", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    // The dialog alone must not end the app; only its button does.
    assertFalse(activity.isFinishing());
    StartApp.run("button negative");
    assertTrue(activity.isFinishing());
  }
}
