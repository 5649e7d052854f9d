package garlera.applications.filemanager.cloud;

import android.widget.ListView;
import garlera.applications.StartApp;
import garlera.applications.filemanager.FileItem;
import garlera.applications.presentations.Presentations;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import standin.Engine;

/** Shared steps of the Amazon Cloud Drive tests: a filled stand-in folder, the app, its file manager. */
final class AmazonApp {
  static final String ROOT = "Amazon Cloud Drive";
  static File drive;

  /** Fills ${cloud.root}/amazon (two files and a subfolder), starts the app and opens its file manager at the storage list. */
  static void start(String mode) throws Exception {
    File root = Files.createTempDirectory("cloud").toFile();
    System.setProperty("cloud.root", root.getPath());
    drive = new File(root, "amazon");
    write("one.pptx", "one");
    write("two.pptx", "two");
    write("Talks/inner.pptx", "inner");
    StartApp.launch(Presentations.class, null);
    StartApp.call("openFileManagerFromC", "Open", "/", "a.pptx", "pptx", mode, "0", "0", "-2");
    StartApp.idle(300);
    StartApp.run("item 0");
    Engine.sent();
  }

  static void write(String path, String text) throws Exception {
    File f = new File(drive, path);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes("UTF-8"));
  }

  static String read(String path) throws Exception {
    return new String(Files.readAllBytes(new File(drive, path).toPath()), "UTF-8");
  }

  static ListView list() {
    return (ListView) StartApp.view("listView");
  }

  /** The rows shown: "name | info". */
  static List<String> rows() {
    List<String> rows = new ArrayList<>();
    ListView l = list();
    for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
      FileItem item = (FileItem) l.getAdapter().getItem(i);
      rows.add(item.getName() + " | " + item.getInfo());
    }
    return rows;
  }

  static int row(String name) {
    List<String> rows = rows();
    for (int i = 0; i < rows.size(); i++) {
      if (rows.get(i).startsWith(name + " | ")) {
        return i;
      }
    }
    throw new AssertionError(name + " not in " + rows);
  }

  /** Taps the row and waits for the background work (sign-in, listing, transfer) to come back. */
  static void tap(String name) throws Exception {
    StartApp.run("item " + row(name));
    settle();
  }

  static void longTap(String name) throws Exception {
    ListView l = list();
    int n = row(name);
    l.getOnItemLongClickListener().onItemLongClick(l, l.getAdapter().getView(n, null, l), n, n);
    StartApp.idle(200);
  }

  static void settle() throws Exception {
    for (int i = 0; i < 10; i++) {
      Thread.sleep(100);
      StartApp.idle(100);
    }
  }

  /** A pending request of the engine (a 0x35 packet with flags set), which Java's next reply answers. */
  static void engineRequest() throws Exception {
    StartApp.run("post 35000000 01000000 16040000 00000000");
  }

  /** Signs in by tapping the provider's row in the storage list: it lists the drive's root. */
  static void signIn() throws Exception {
    tap(ROOT);
  }
}
