/*
 * Drives printing end to end. A hand-built command packet asks for a print, and the test runs the
 * looper while it collects the print spooler's job events. It then checks the page range sent to
 * the engine, the spooled layout and the PDF on disk. A second step calls the sendDocument upcall
 * and checks that the started chooser wraps a view intent for the saved PDF.
 */
package garlera.applications.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import garlera.applications.StartApp;
import garlera.applications.presentations.Presentations;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.Engine;
import standin.PrintSpooler;

/** The engine's print command: the print job's PDF comes from the engine (libIO 16); then sending a file. */
@RunWith(RobolectricTestRunner.class)
public class PdfPrintTest {
  @Test
  public void printsThePdfTheEngineWritesAndSendsAFile() throws Exception {
    File out = Files.createTempDirectory("print").toFile();
    // The asserts below expect the written PDF inside this folder.
    System.setProperty("print.dir", out.getPath());
    StartApp.launch(Presentations.class, null);
    // Drains the lines sent during launch, so the check below sees only what the print command
    // produced.
    Engine.sent();
    // ANDCOMM command 0x35, kind 1044 (print): string printFileName, int printTotalPages
    byte[] title = "/sdcard/Talk.pptx".getBytes(StandardCharsets.UTF_16LE);
    // Header dwords are message 0x35, flag 0, kind 1044 and an entry count of 2. Each entry is the
    // name's char count, the UTF-16LE name, a type (2 string, 1 int) and the value.
    ByteBuffer b = ByteBuffer.allocate(200).order(ByteOrder.LITTLE_ENDIAN).putInt(0x35).putInt(0).putInt(1044).putInt(2);
    // A string value is its char count, its UTF-16LE bytes and a 16-bit zero: 17 chars for
    // "/sdcard/Talk.pptx".
    b.putInt(13).put("printFileName".getBytes(StandardCharsets.UTF_16LE)).putInt(2).putInt(title.length / 2).put(title).putShort((short) 0);
    b.putInt(15).put("printTotalPages".getBytes(StandardCharsets.UTF_16LE)).putInt(1).putInt(3);
    // Only the written part is posted: 16 header bytes, 74 for the string entry and 42 for the int
    // entry, 132 of the 200-byte buffer.
    Engine.post(java.util.Arrays.copyOf(b.array(), b.position()));
    List<String> jobs = new java.util.ArrayList<String>();
    // Polls for up to 250 rounds of sleep, looper run and collect, until the three events (job,
    // layout, written) have arrived.
    for (int i = 0; i < 250 && jobs.size() < 3; i++) {
      Thread.sleep(20);
      StartApp.idle(20);
      jobs.addAll(PrintSpooler.jobs());
    }
    List<String> sent = Engine.sent();
    // The engine is asked for the page range "1-3" in UTF-16LE with a zero terminator, matching
    // the 3 pages in the packet.
    assertTrue(sent.toString(), sent.stream().anyMatch(l -> l.startsWith("libIO 16: 31 00 2d 00 33 00 00 00"))); // "1-3"
    assertEquals("job Talk.pptx", jobs.get(0));
    // The layout names the PDF after the document's base name with a .pdf extension.
    assertEquals("layout Talk.pdf pages 3", jobs.get(1));
    assertTrue(jobs.toString(), jobs.get(2).startsWith("written " + out + "/Talk.pdf"));
    assertTrue(new String(Files.readAllBytes(new File(out, "Talk.pdf").toPath()), StandardCharsets.US_ASCII).contains("/Count 3"));

    // the engine's send upcall: share the saved file as PDF with a viewer
    StartApp.call("sendDocument", "0", "1", out + "/Talk.pdf", "Talk");
    // sendDocument starts a chooser whose EXTRA_INTENT holds the view intent checked below.
    Intent chooser = shadowOf(StartApp.activity).getNextStartedActivity();
    Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals(Uri.fromFile(new File(out, "Talk.pdf")), view.getData());
    assertEquals("application/pdf", view.getType());
  }
}
