/*
 * Simulates a removable card as a temp folder served by a documents provider under the external
 * storage authority, then follows the engine's file-open protocol. The engine names the card's
 * mount point and asks to read a file. The positive prompt button starts a tree picker, and the
 * granted tree URI lets the app answer with a descriptor. A second request, to write a file that
 * does not yet exist, is answered without any prompt, and the file exists afterwards.
 */
package garlera.applications.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import garlera.applications.StartApp;
import garlera.applications.presentations.Presentations;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import standin.Engine;

/** The engine opens files on a removable card: the user grants the card's tree once, then handles follow. */
@RunWith(RobolectricTestRunner.class)
public class SdCardAccessTest {
  static final String AUTHORITY = "com.android.externalstorage.documents";
  /**
   * Shared with the nested provider, which resolves every document id against it; it is set before
   * the provider is installed.
   */
  static File card;

  @Test
  public void grantsTheCardAndHandsOutDescriptors() throws Exception {
    card = Files.createTempDirectory("1234-5678").toFile();
    Files.write(new File(card, "Talk.pptx").toPath(), new byte[] {5});
    new File(card, "Notes").mkdir();
    Robolectric.setupContentProvider(CardDocuments.class, AUTHORITY);
    StartApp.launch(Presentations.class, null);
    // the engine names the card's mount point (0x4e), then asks to read a file there (0x1c, mode "r")
    byte[] path = (card + "/").getBytes(StandardCharsets.UTF_16LE);
    // Message 0x4e is dword 0x4e, dword 1, the byte length, then the path with a trailing slash in
    // UTF-16LE, with no terminator.
    Engine.post(ByteBuffer.allocate(12 + path.length).order(ByteOrder.LITTLE_ENDIAN).putInt(0x4e).putInt(1).putInt(path.length).put(path).array());
    // This first read request is what brings up the prompt answered by the positive button.
    request(77, card + "/Talk.pptx", 'r');
    StartApp.run("button positive");
    IntentForResult started = shadowOf(StartApp.activity).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, started.intent.getAction());
    // The granted tree's document id is "card:", which the provider maps to the card folder
    // itself, since the part after the prefix is empty.
    Intent granted = new Intent().setData(DocumentsContract.buildTreeDocumentUri(AUTHORITY, "card:"))
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    shadowOf(StartApp.activity).receiveResult(started.intent, Activity.RESULT_OK, granted);
    StartApp.idle(200);
    List<String> sent = Engine.sent();
    // The reply carries the handle, a descriptor number and the mode as a character code: 114 is
    // 'r'.
    assertTrue(sent.toString(), sent.stream().anyMatch(l -> l.matches("libSdCardHandle 77 \\d+ 114")));
    assertFalse(new File(card, "~smRtk").exists()); // the probe that found the card's path

    // with the grant kept, a new file is written without asking again
    request(78, card + "/Notes/New.pptx", 'w');
    sent = Engine.sent();
    // Mode 119 is 'w'.
    assertTrue(sent.toString(), sent.stream().anyMatch(l -> l.matches("libSdCardHandle 78 \\d+ 119")));
    assertTrue(new File(card, "Notes/New.pptx").exists());
  }

  /**
   * The 0x1c packet is the handle, the mode as a char code in a dword, then the UTF-16LE path with
   * no length and no terminator; the buffer is sized exactly to it.
   */
  static void request(int handle, String file, int mode) {
    byte[] name = file.getBytes(StandardCharsets.UTF_16LE);
    Engine.post(ByteBuffer.allocate(12 + name.length).order(ByteOrder.LITTLE_ENDIAN).putInt(0x1c).putInt(handle).putInt(mode).put(name).array());
    StartApp.idle(200);
  }

  /** The host's external storage documents provider (its documents protocol), serving the card's folder as "card:<path>". */
  public static class CardDocuments extends ServedFile {
    /**
     * Ids are "card:" followed by a path relative to the card, and substring(5) drops that prefix:
     * "card:Notes/New.pptx" maps to the card's Notes/New.pptx.
     */
    static File file(String id) {
      return new File(card, id.substring(5));
    }

    /**
     * The inverse of file: the card folder itself gets the bare "card:", since its relative path
     * is empty.
     */
    static String id(File f) {
      return "card:" + card.toPath().relativize(f.toPath());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      MatrixCursor c = new MatrixCursor(projection);
      File f = file(DocumentsContract.getDocumentId(uri));
      // A URI ending in /children lists the folder's entries; any other URI returns the row of the
      // single document.
      if (!uri.getPath().endsWith("/children"))
        row(c, f);
      else
        for (File child : f.listFiles())
          row(c, child);
      return c;
    }

    static void row(MatrixCursor c, File f) {
      // A missing file yields no row, so an empty cursor tells the caller the document is absent.
      // Every row claims write, delete and create support.
      if (f.exists())
        c.newRow().add(Document.COLUMN_DOCUMENT_ID, id(f)).add(Document.COLUMN_DISPLAY_NAME, f.getName())
            .add(Document.COLUMN_MIME_TYPE, f.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
            .add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE | Document.FLAG_DIR_SUPPORTS_CREATE);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
      // parseMode turns the mode string ("r", "w" and so on) into open flags for the file behind
      // the document id.
      return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    /** Creating and deleting documents. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
      Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
      File f = file(DocumentsContract.getDocumentId(uri));
      Bundle out = new Bundle();
      try {
        if (method.equals(DocumentsContract.METHOD_CREATE_DOCUMENT)) {
          // For create, the URI names the parent folder and the display name gives the new child.
          File created = new File(f, extras.getString(Document.COLUMN_DISPLAY_NAME));
          // A directory MIME type makes a folder and anything else an empty file. A name that
          // already exists makes neither, and the reply then carries a null URI.
          boolean made = Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE)) ? created.mkdir() : created.createNewFile();
          // The new document's URI is built under the granted tree, so it stays covered by the
          // grant.
          out.putParcelable(DocumentsContract.EXTRA_URI, made ? DocumentsContract.buildDocumentUriUsingTree(uri, id(created)) : null);
        } else if (method.equals(DocumentsContract.METHOD_DELETE_DOCUMENT) && !f.delete()) {
          throw new IllegalStateException("not deleted: " + f);
        }
      } catch (java.io.IOException e) {
        throw new IllegalStateException(e);
      }
      return out;
    }
  }
}
