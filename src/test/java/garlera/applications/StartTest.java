package garlera.applications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import garlera.applications.presentations.Presentations;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import standin.Engine;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
  @Test
  public void startsWithEngineHandshakeAndClosesOnSecondBack() throws Exception {
    // launch returns once MainGarleRaClass.appRunStatus reaches 4 (or after 500 rounds), so the
    // start-up messages checked below have already been recorded.
    Activity activity = StartApp.launch(Presentations.class, null);
    String tree = StartApp.run("tree");
    assertTrue(tree, tree.contains("FrameGarleRaClass #frameView\n"));
    // without OpenGL (the host has none) the code hides its GL layer once the engine asks for its environment
    assertTrue(tree, tree.contains("OpenGlLayerClass #openGlLayer GONE\n"));

    String sent = String.join("\n", Engine.sent());
    assertTrue(sent, sent.contains("libLoop "));
    assertTrue(sent, sent.matches("(?s).*libIO 58:.*/files/\".*"));
    assertTrue(sent, sent.matches("(?s).*libIO 13:.*/files/config/\".*"));
    assertTrue(sent, sent.contains("libIO 8: 1a 00 00 00 01 00 00 00"));

    StartApp.run("key KEYCODE_BACK");
    assertEquals("Press Back again to exit.", ShadowToast.getTextOfLatestToast());
    // Each key command runs the looper 200 ms afterwards, so a closing message would already
    // appear here.
    assertFalse(Engine.sent().contains("libIO 6: 06 00 00 00"));
    assertFalse(activity.isFinishing());

    StartApp.run("key KEYCODE_BACK");
    List<String> closing = Engine.sent();
    assertTrue(closing.toString(), closing.contains("libIO 6: 06 00 00 00"));
    assertTrue(activity.isFinishing());
  }
}
