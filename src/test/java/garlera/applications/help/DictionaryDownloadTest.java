/*
 * Runs the dictionary download dialog against the download server. It puts an English archive on
 * the server and posts the engine's dictionary command. It downloads the first row and checks what
 * was unpacked into the spell folder. It deletes the German archive so the second row fails with
 * an alert. Finally it closes the dialog and checks that the last message sent to the engine
 * reports the download.
 */
package garlera.applications.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ListView;
import garlera.applications.StartApp;
import garlera.applications.allmakers.MainGarleRaClass;
import garlera.applications.presentations.Presentations;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import standin.DownloadServer;
import standin.Engine;

@RunWith(RobolectricTestRunner.class)
public class DictionaryDownloadTest {
  @Test
  public void engineRequestListsDictionariesDownloadsUnpacksAndDoneTellsTheEngine() throws Exception {
    // DownloadServer.start returns the folder the server serves from; archives written there are
    // what the dialog downloads.
    File server = DownloadServer.start();
    // the English archive also holds a folder and a file in it
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(server, "en_US.zip")))) {
      for (String name : new String[] {"en_US.aff", "en_US.dic", "hyph/", "hyph/hyph_en_US.dic"}) {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(name.endsWith("/") ? new byte[0] : "1\n".getBytes());
      }
    }
    StartApp.launch(Presentations.class, null);
    Engine.sent();
    // the engine's command 0x35, kind 1041
    StartApp.run("post 35000000 00000000 11040000 00000000");
    Dialog dialog = ShadowDialog.getLatestDialog();
    ListView list = (ListView) StartApp.view("dictionaryList");
    assertEquals(2, list.getChildCount());

    // the first row (sorted: English (US)) downloads, unpacks and leaves its status mark
    File spell = new File(MainGarleRaClass.getHomePath(), "spell");
    StartApp.run("click dictionaryDownload");
    // The download does not finish within the click, so the test polls for the status mark for at
    // most 200 rounds of 20 ms; the idle afterwards lets posted UI work run.
    for (int i = 0; i < 200 && !new File(spell, "en_US.zip.status").exists(); i++)
      Thread.sleep(20);
    StartApp.idle(200);
    assertTrue(new File(spell, "en_US.dic").isFile() && new File(spell, "en_US.aff").isFile());
    assertTrue(new File(spell, "hyph/hyph_en_US.dic").isFile());
    // The archive itself is gone once unpacked, and only its .status mark remains.
    assertFalse(new File(spell, "en_US.zip").exists());

    // a dictionary the server lacks fails with an alert
    new File(server, "de_DE.zip").delete();
    list.getChildAt(1).findViewById(StartApp.id("dictionaryDownload")).performClick();
    // Each round also idles the looper so the alert can appear while waiting; a failed download
    // must leave no status mark.
    for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
      Thread.sleep(20);
      StartApp.idle(20);
    }
    assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    assertFalse(new File(spell, "de_DE.zip.status").exists());
    ShadowDialog.getLatestDialog().dismiss();

    dialog.findViewById(StartApp.id("okButton")).performClick();
    StartApp.idle(200);
    assertFalse(dialog.isShowing());
    List<String> sent = Engine.sent();
    String last = sent.get(sent.size() - 1);
    // Only the last message is checked, the one sent after the OK button.
    assertTrue(sent.toString(), last.startsWith("libIO 6: ") && last.endsWith("packet 1041 {DictionaryDownloaded=1}"));
  }
}
