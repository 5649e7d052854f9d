package garlera.applications.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import garlera.applications.StartApp;
import garlera.applications.presentations.Presentations;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import standin.Engine;

/** The engine asks for a picture from the gallery (15), the camera (16) or any app (17); its path goes back. */
@RunWith(RobolectricTestRunner.class)
public class PictureInsertTest {
  @Test
  public void picturePathsReachTheEngine() throws Exception {
    StartApp.launch(Presentations.class, null);
    File photo = ServedFile.serve("media", "photo.jpg", new byte[] {9});

    Intent gallery = ask(15, Uri.parse("content://media/external/images/media/5"));
    assertEquals(Intent.ACTION_PICK, gallery.getAction());
    assertEquals("image/*", gallery.getType());
    // The gallery answer is the path the provider gives in _data, not a copy.
    assertTrue(reply().endsWith("{filename=\"" + photo + "\"}"));

    // The camera returns no data; the answer is always image.jpg in the external files folder.
    Intent camera = ask(16, null);
    File shot = new File(StartApp.activity.getExternalFilesDir(null), "image.jpg");
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    assertTrue(reply().endsWith("{filename=\"" + shot + "\"}"));

    Intent any = ask(17, Uri.fromFile(photo));
    assertEquals(Intent.ACTION_GET_CONTENT, any.getAction());
    // A file URI passes its path on unchanged.
    assertTrue(reply().endsWith("{filename=\"" + photo + "\"}"));
    // another app's content: the picture is copied into the app's files
    ask(17, Uri.parse("content://media/external/images/media/5"));
    assertTrue(reply().endsWith("{filename=\"" + new File(StartApp.activity.getFilesDir(), "photo.jpg") + "\"}"));
  }

  /** The engine's request (a flagged command packet, then the insertPicture upcall) and the picker's answer. */
  static Intent ask(int requestCode, Uri picked) throws Exception {
    // A flagged command packet: message 0x35 with flag word 1, kind 0, and no entries.
    Engine.post(ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(0x35).putInt(1).putInt(0).putInt(0).array());
    // Lets the packet be handled before the upcall arrives.
    StartApp.idle(100);
    StartApp.call("insertPicture", String.valueOf(requestCode));
    IntentForResult started = shadowOf(StartApp.activity).getNextStartedActivityForResult();
    assertEquals(requestCode, started.requestCode);
    // A null picked gives a result with no intent, as a camera returns.
    shadowOf(StartApp.activity).receiveResult(started.intent, Activity.RESULT_OK, picked == null ? null : new Intent(null, picked));
    // Each request is started inside a chooser; the inner intent is the one the test checks.
    return started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
  }

  /** The window gets its focus back: the path is the answer to the engine's request (libIO 32). */
  static String reply() {
    // Emptied so that only the answer caused by the focus change is read.
    Engine.sent();
    // The path is sent only once the window regains focus.
    StartApp.activity.onWindowFocusChanged(true);
    StartApp.idle(100);
    // An empty string when no answer came, so the caller's endsWith check fails.
    return Engine.sent().stream().filter(l -> l.startsWith("libIO 32:")).findFirst().orElse("");
  }
}
