/*
 * Checks that messages posted by the engine drive the activity's window services: the action bar
 * title, the fullscreen and immersive flags, the text field's input class, soft keyboard
 * visibility, a tone, opening a link, the caret rectangle and fling status replies. Each Msg.post
 * encodes its ints as little-endian dwords and its strings as UTF-16LE, then idles the looper, so
 * every assertion can follow its post directly. Opening a link depends on a resolving activity
 * being registered for the view intent and on a pause and resume between attempts. Fling replies
 * are read back from the lines Java recorded under command 12.
 */
package garlera.applications.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import garlera.applications.StartApp;
import garlera.applications.allmakers.MainGarleRaClass;
import garlera.applications.presentations.Presentations;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class EngineScreenTest {
  @Test
  public void screenServicesFollowTheEngine() throws Exception {
    Activity activity = StartApp.launch(Presentations.class, null);
    Msg.post(0x27, "Deck.prd");
    assertEquals("Deck.prd", activity.getActionBar().getTitle());
    Msg.post(0x37, 1);
    assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    Msg.post(0x37, 0);
    assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    Msg.post(0x3a);
    assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
    // The two flag bits together must yield a number-class input type; only the class bits are
    // compared, so other variation bits may be set.
    Msg.post(0x17, 2 | 8);
    assertEquals(InputType.TYPE_CLASS_NUMBER, MainGarleRaClass.frameView.getInputType() & InputType.TYPE_MASK_CLASS);
    Msg.post(0x3c, 2);
    assertTrue(shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible());
    Msg.post(0x3c, 1);
    assertFalse(shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible());
    Msg.post(0x15, 0x30, 150);
    assertEquals(12, ShadowToneGenerator.getPlayedTones().get(0).type());
    assertEquals(Duration.ofMillis(150), ShadowToneGenerator.getPlayedTones().get(0).duration());

    // a link opens once; a second one while the browser starts is dropped, after coming back it opens
    Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://docs.example.org/"));
    // Robolectric's package manager resolves no activity for an intent unless one is registered,
    // so this entry gives the view intent a target.
    ResolveInfo browser = new ResolveInfo();
    browser.activityInfo = new android.content.pm.ActivityInfo();
    browser.activityInfo.packageName = "browser";
    browser.activityInfo.name = "Browser";
    shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, browser);
    Msg.post(0x33, 0, "http://docs.example.org/");
    // getNextStartedActivity removes the intent it returns, so the next call yields null unless
    // another start happened.
    assertEquals(view.getData(), shadowOf(activity).getNextStartedActivity().getData());
    Msg.post(0x33, 0, "http://docs.example.org/");
    assertNull(shadowOf(activity).getNextStartedActivity());
    // The pause and resume cycle is what lets the next link open; without it the third post would
    // be dropped like the second.
    StartApp.controller.pause().resume();
    Msg.post(0x33, 0, "http://docs.example.org/");
    assertEquals(view.getData(), shadowOf(activity).getNextStartedActivity().getData());

    // the caret inside its clip rectangle
    Msg.post(0x51, 1, 10, 20, 12, 40, 1, 0, 0, 100, 100);
    // The rectangle is taken from the second to fifth dwords as left, top, right, bottom.
    assertEquals(new Rect(10, 20, 12, 40), MainGarleRaClass.jcRect);

    // fling: start (x 0, kind 1, y 0, speed 0/1000, range 0..0, 0..5000), status, stop
    Msg.post(0x4f, 0, 1, 0, 0, 1000, 0, 0, 0, 5000);
    // Empties the record so the next read holds only the status replies.
    Msg.sent();
    Msg.post(0x4f, 8, 2);
    // The reply echoes 8 and 2 in its first two dwords; dword 3 must be positive.
    String status = Msg.sent(12).get(0);
    assertEquals(8, Msg.dword(status, 0));
    assertEquals(2, Msg.dword(status, 1));
    assertTrue(status, Msg.dword(status, 3) > 0);
    Msg.post(0x4f, 8, 4);
    Msg.post(0x4f, 8, 5); // no fling left: status 4
    // Index 1 is the reply to the post after the stop, which must be exactly command 12 with the
    // dwords 8 and 4.
    assertEquals(Msg.line(12, 8, 4), Msg.sent(12).get(1));
  }
}
