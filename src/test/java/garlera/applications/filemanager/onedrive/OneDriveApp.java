package garlera.applications.filemanager.onedrive;

import android.widget.ListView;
import garlera.applications.StartApp;
import garlera.applications.filemanager.FileItem;
import garlera.applications.presentations.Presentations;
import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import standin.Engine;

/** Shared steps of the OneDrive tests: a filled stand-in folder, the app, its file manager. */
final class OneDriveApp {
  static File drive;

  /** Fills ${cloud.root}/onedrive (a.prd, b.prd, Docs/c.prd), starts the app, opens its file manager at the storage list. */
  static void start(String mode) throws Exception {
    File root = Files.createTempDirectory("cloud").toFile();
    System.setProperty("cloud.root", root.getPath());
    drive = new File(root, "onedrive");
    StartApp.launch(Presentations.class, null);
    StartApp.run("cloud onedrive/a.prd AAA");
    StartApp.run("cloud onedrive/b.prd BB");
    StartApp.run("cloud onedrive/Docs/c.prd C");
    engineRequest();
    StartApp.run("call openFileManagerFromC " + mode + " / x.prd Presentation(*.prd) " + mode + " 0 0 -2");
    tap("..");
    Engine.sent();
  }

  /** A pending request of the engine (a 0x35 packet with flags set), which Java's next reply answers. */
  static void engineRequest() throws Exception {
    StartApp.run("post 35000000 01000000 16040000 00000000");
  }

  static String read(String path) throws Exception {
    return new String(Files.readAllBytes(new File(drive, path).toPath()), "UTF-8");
  }

  /** The rows shown, "name | info" each, "\n"-separated. */
  static String rows() {
    StringBuilder b = new StringBuilder();
    ListView l = (ListView) StartApp.view("listView");
    for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
      FileItem item = (FileItem) l.getAdapter().getItem(i);
      b.append(item.getName()).append(" | ").append(item.getInfo()).append('\n');
    }
    return b.toString();
  }

  /** The names of the rows shown, "|"-separated. */
  static String names() {
    return rows().replaceAll(" \\| [^\n]*\n", "|");
  }

  static int row(String name) {
    int n = java.util.Arrays.asList(names().split("\\|")).indexOf(name);
    if (n < 0) {
      throw new AssertionError(name + " not in " + names());
    }
    return n;
  }

  /** Taps the row and lets the work it starts come back. */
  static void tap(String name) throws Exception {
    StartApp.run("item " + row(name));
    settle();
  }

  /** Long-presses the row, then picks the menu entry with that label. */
  static void longTap(String name, String label) throws Exception {
    StartApp.run("longitem " + row(name));
    ListView menu = ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
    for (int i = 0; i < menu.getAdapter().getCount(); i++) {
      if (menu.getAdapter().getItem(i).toString().equals(label)) {
        StartApp.run("item " + i);
      }
    }
  }

  static void settle() throws Exception {
    for (int i = 0; i < 8; i++) {
      Thread.sleep(50);
      StartApp.idle(50);
    }
  }

  /** What Java sent to the engine since the last look. */
  static String sent() {
    return String.join("\n", Engine.sent());
  }

  /** The first value of the key in the packets of sent, or null. */
  static String value(String sent, String key) {
    Matcher m = Pattern.compile("[{ ]" + key + "=\"([^\"]*)\"").matcher(sent);
    return m.find() ? m.group(1) : null;
  }
}
