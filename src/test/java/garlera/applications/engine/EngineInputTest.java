package garlera.applications.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewConfiguration;
import garlera.applications.StartApp;
import garlera.applications.allmakers.MainGarleRaClass;
import garlera.applications.presentations.Presentations;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.Engine;

@RunWith(RobolectricTestRunner.class)
public class EngineInputTest {
  /** The input records Java sent, without their time dword (a mouse record's fourth). */
  private static String records() {
    StringBuilder b = new StringBuilder();
    for (String l : Msg.sent(6)) {
      // substring(9) skips the 9-char prefix "libIO 6: ".
      String[] h = l.substring(9).split(" ");
      for (int i = 0; i < h.length / 4; i++)
        b.append(i == 0 ? "" : ",").append(h.length == 20 && i == 3 && Msg.dword(l, 0) < 4 ? "t" : Msg.dword(l, i));
      b.append(' ');
    }
    return b.toString().trim();
  }

  @Test
  public void touchKeysTextAndMouseReachTheEngine() throws Exception {
    StartApp.launch(Presentations.class, null);
    Engine.sent();
    // a finger: down, a move, a move too small to count, up
    for (String step : new String[] {"down 10 20", "move 60 80", "move 61 80", "up 61 80"})
      StartApp.run("touch frameView " + step);
    // Four steps give three records. The 1-pixel move from 60,80 to 61,80 sends none.
    assertEquals("1,10,20,t,1 3,60,80,t,1 2,61,80,t,0", records());

    // a long press: down and up at one place, the hold time between them
    StartApp.run("touch frameView down 100 100");
    StartApp.idle(ViewConfiguration.getLongPressTimeout() + 100);
    StartApp.run("touch frameView up 100 100");
    List<String> press = Msg.sent(6);
    assertEquals(2, press.size());
    // The time dwords of the two records differ by more than the timeout, so the hold shows in the
    // times.
    assertTrue(Msg.dword(press.get(1), 3) - Msg.dword(press.get(0), 3) > ViewConfiguration.getLongPressTimeout());

    // keys: the text field takes the typed key, its release goes as a record with the modifiers
    // (0x100 Shift); a Ctrl key goes as a shortcut pair (0x200 Ctrl)
    StartApp.run("key KEYCODE_B META_SHIFT_ON");
    StartApp.run("key KEYCODE_C META_CTRL_ON");
    StartApp.run("key KEYCODE_DPAD_LEFT");
    // Shift+B and DPAD_LEFT each send only a release record (kind 5). Ctrl+C sends a kind 4 and
    // kind 5 pair with modifiers 512.
    assertEquals("5,66,256,66,1 4,67,512,99,1 5,67,512,99,1 5,37,0,0,1", records());

    // the engine opens a text field with the soft keyboard; what the keyboard commits reaches it
    Msg.post(0x3c, 2);
    StartApp.run("type frameView Hi");
    List<String> text = Msg.sent(74);
    // Expected is "Hi" in UTF-16LE followed by the dwords 2,2,0,0,0. substring(8) drops that
    // line's 8-char "libIO 0:" prefix.
    assertEquals(Msg.line(74).replace("libIO 74:", "libIO 74: 48 00 69 00") + Msg.line(0, 2, 2, 0, 0, 0).substring(8),
        text.get(0));
    assertEquals("Hi", MainGarleRaClass.frameView.getText().toString());

    // a mouse: wheel (-1.5 notches) and hover
    StartApp.run("touch frameView scroll 30 40 -1.5");
    StartApp.run("touch frameView hover 30 40");
    // -1.5 notches go as -150, hundredths of a notch. The hover goes as a kind 3 record with last
    // dword 0.
    assertEquals("19,30,40,-150 3,30,40,t,0", records());
  }
}
