package garlera.applications.filemanager.google;

import android.widget.ListView;
import garlera.applications.StartApp;
import garlera.applications.filemanager.FileItem;
import garlera.applications.presentations.Presentations;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import standin.Engine;

/** Shared steps of the Google Drive tests: a filled stand-in service, the app, its file manager. */
final class GoogleApp {
  static final String ROOT = "Google Drive";
  static File drive;

  /** Fills ${cloud.root}/google (two files and a subfolder), starts the service and the app, opens the storage list. */
  static void start() throws Exception {
    File root = Files.createTempDirectory("cloud").toFile();
    System.setProperty("cloud.root", root.getPath());
    drive = new File(root, "google");
    write("one.pptx", "one");
    write("two.pptx", "two");
    write("Talks/inner.pptx", "inner");
    standin.DriveService.start();
    StartApp.launch(Presentations.class, null);
    StartApp.call("openFileManagerFromC", "Open", "/", "a.pptx", "pptx", "open", "0", "0", "-2");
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

  /** The rows shown: "name | info". */
  static List<String> rows() {
    List<String> rows = new ArrayList<>();
    ListView l = (ListView) StartApp.view("listView");
    for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
      FileItem item = (FileItem) l.getAdapter().getItem(i);
      rows.add(item.getName() + " | " + item.getInfo());
    }
    return rows;
  }

  static List<String> names() {
    List<String> names = new ArrayList<>();
    rows().forEach(r -> names.add(r.substring(0, r.indexOf(" | "))));
    return names;
  }

  static int row(String name) {
    int n = names().indexOf(name);
    if (n < 0) {
      throw new AssertionError(name + " not in " + rows());
    }
    return n;
  }

  /** Taps the row and waits for the background work (listing, transfer) to come back. */
  static void tap(String name) throws Exception {
    StartApp.run("item " + row(name));
    settle();
  }

  static void longTap(String name) throws Exception {
    StartApp.run("longitem " + row(name));
    StartApp.idle(200);
  }

  static void settle() throws Exception {
    for (int i = 0; i < 15; i++) {
      Thread.sleep(100);
      StartApp.idle(100);
    }
  }

  /** A pending request of the engine (a 0x35 packet with flags set), which Java's next reply answers. */
  static void engineRequest() throws Exception {
    StartApp.run("post 35000000 01000000 16040000 00000000");
  }

  /** The local file of the engine's last download answer for iFilename (with the file's id as guid2). */
  static String localCopy(String iFilename) throws Exception {
    String sent = String.join("\n", Engine.sent());
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]+)\", iFilename=\""
        + java.util.regex.Pattern.quote(iFilename) + "\", guid1=\"[^\"]*\", guid2=\"[^\"]+\"").matcher(sent);
    if (!m.find()) {
      throw new AssertionError(sent);
    }
    return new String(Files.readAllBytes(new File(m.group(1)).toPath()), "UTF-8");
  }

  /** Signs in as a user does: taps the provider's row, the sign-in page comes back with a code. */
  static void signIn() throws Exception {
    tap(ROOT);
    StartApp.run("webview");
    settle();
  }
}
