/*
 * Posts the engine's help command while no manual is on the device and presses the offered
 * download button. It follows the button's text from "Downloading 0 %" to "Open help". It then
 * checks the downloaded PDF against the server's copy, the view intent the app starts, the next
 * update-check time and the closed dialog. A second help command must then open the manual
 * directly.
 */
package garlera.applications.help;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import garlera.applications.StartApp;
import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.MainGarleRaClass;
import garlera.applications.presentations.Presentations;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import standin.DownloadServer;

@RunWith(RobolectricTestRunner.class)
public class HelpDownloadTest {
  @Test
  public void downloadsTheManualWithProgressOnItsButtonThenOpensIt() throws Exception {
    File server = DownloadServer.start();
    Activity activity = StartApp.launch(Presentations.class, null);
    // the engine's help command (0x35, kind 1042) with no manual on the device offers its download
    StartApp.run("post 35000000000000001204000000000000");
    Button button = (Button) StartApp.view("downloadButton");
    List<String> texts = new ArrayList<>();
    // Records every text the button shows, so the whole progress sequence can be checked after the
    // download ends.
    button.addTextChangedListener(new TextWatcher() {
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      public void onTextChanged(CharSequence s, int start, int before, int count) {}
      public void afterTextChanged(Editable s) {
        texts.add(s.toString());
      }
    });
    // Taken before the click, so the next-check time below can be bounded from both sides.
    long before = System.currentTimeMillis();
    StartApp.run("click downloadButton");
    for (int i = 0; i < 200 && !texts.contains("Open help"); i++) {
      Thread.sleep(20);
      StartApp.idle(20);
    }
    StartApp.idle(100);
    assertEquals("Downloading 0 %", texts.get(0));
    assertEquals("Open help", texts.get(texts.size() - 1));

    File manual = new File(MainGarleRaClass.getHomePath(), "help/pr2016manual_en.pdf");
    assertArrayEquals(Files.readAllBytes(new File(server, manual.getName()).toPath()), Files.readAllBytes(manual.toPath()));
    // The viewing intent is nested as EXTRA_INTENT inside the intent the activity started.
    Intent view = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Uri.fromFile(manual), view.getData());
    assertEquals("application/pdf", view.getType());
    // the next update check in 21 days, no update pending, the dialog closed
    long next = AppUtils.getLongPreference("CONFIG_CHECK_FOR_UPDATE_HELP") - 21L * 24 * 3600 * 1000;
    assertTrue(next >= before && next <= System.currentTimeMillis());
    // The default is true, so false here means the app wrote the value.
    assertFalse(AppUtils.getBooleanPreference("CONFIG_HELP_CAN_BE_UPDATED", true));
    assertFalse(ShadowDialog.getLatestDialog().isShowing());

    // once the manual is there, the help command opens it
    StartApp.run("post 35000000000000001204000000000000");
    view = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Uri.fromFile(manual), view.getData());
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }
}
