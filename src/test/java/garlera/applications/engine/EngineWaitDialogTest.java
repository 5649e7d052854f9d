/*
 * Drives the wait dialog through 0x36 messages whose first byte selects the step: show with a 40
 * percent bar, update to 70, hide, show again and dismiss. Dismissal clears
 * MainGarleRaClass.waitDlg, while hiding keeps the dialog, so a progress update after dismissal
 * finds no dialog. The last part shows the dialog again and checks that cancelling it makes Java
 * send command 35.
 */
package garlera.applications.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import garlera.applications.StartApp;
import garlera.applications.allmakers.MainGarleRaClass;
import garlera.applications.presentations.Presentations;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.Engine;

@RunWith(RobolectricTestRunner.class)
public class EngineWaitDialogTest {
  @Test
  public void waitDialogShowsProgressHidesAndCancelTellsTheEngine() throws Exception {
    StartApp.launch(Presentations.class, null);
    // show: byte 5 = 40 % (a bar), byte 6 = cancelable; title and text with their byte lengths
    Msg.post(0x36, new byte[] {0, 40, 1, 0}, 12, "Saving", 8, "Deck");
    ProgressDialog wait = MainGarleRaClass.waitDlg;
    assertTrue(wait.isShowing());
    assertFalse(wait.isIndeterminate());
    assertEquals(40, wait.getProgress());
    Msg.post(0x36, new byte[] {1, 70, 0, 0});
    assertEquals(70, wait.getProgress());
    Msg.post(0x36, new byte[] {4, 0, 0, 0});
    assertFalse(wait.isShowing());
    Msg.post(0x36, new byte[] {5, 0, 0, 0});
    assertTrue(wait.isShowing());
    Msg.post(0x36, new byte[] {2, 0, 0, 0});
    assertFalse(wait.isShowing());
    // Unlike the hide step, byte 2 also drops the field.
    assertNull(MainGarleRaClass.waitDlg);
    // progress without a dialog is ignored
    Msg.post(0x36, new byte[] {1, 50, 0, 0});

    // Empties the record so the check below sees only what the cancel sends.
    Engine.sent();
    // A percentage of 101 is past 100 and yields an indeterminate dialog; title and text both have
    // zero length.
    Msg.post(0x36, new byte[] {0, (byte) 101, 1, 0}, 0, 0);
    assertTrue(MainGarleRaClass.waitDlg.isIndeterminate());
    MainGarleRaClass.waitDlg.cancel();
    // Idling lets the cancel handling run before the record is read.
    StartApp.idle(100);
    assertTrue(Engine.sent().contains("libIO 35:"));
  }
}
