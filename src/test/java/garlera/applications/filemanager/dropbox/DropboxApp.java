package garlera.applications.filemanager.dropbox;

import android.widget.ListView;
import garlera.applications.StartApp;
import garlera.applications.filemanager.FileItem;
import garlera.applications.presentations.Presentations;
import java.io.File;
import java.nio.file.Files;
import standin.Engine;

/** Shared steps of the Dropbox tests: a filled stand-in folder, the app, its file manager. */
final class DropboxApp {
  static File drive;

  /** Fills ${cloud.root}/dropbox (a.prd, b.prd, Docs/c.prd), starts the app, opens its file manager at the storage list. */
  static void start() throws Exception {
    File root = Files.createTempDirectory("cloud").toFile();
    System.setProperty("cloud.root", root.getPath());
    drive = new File(root, "dropbox");
    StartApp.launch(Presentations.class, null);
    StartApp.run("cloud dropbox/a.prd one");
    StartApp.run("cloud dropbox/b.prd two");
    StartApp.run("cloud dropbox/Docs/c.prd three");
    openFileManager();
    if (names().startsWith("..|")) {
      tap("..");
    }
    Engine.sent();
  }

  static void openFileManager() throws Exception {
    engineRequest();
    StartApp.run("call openFileManagerFromC Open / x.prd Presentation(*.prd) open 0 0 -2");
  }

  /** A pending request of the engine (a 0x35 packet with flags set), which Java's next reply answers. */
  static void engineRequest() throws Exception {
    StartApp.run("post 35000000 01000000 16040000 00000000");
  }

  /** Signs in as a user does: taps the Dropbox row; the sign-in comes back when the activity resumes. */
  static void signIn() throws Exception {
    tap("Dropbox");
    StartApp.run("resume");
    settle();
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

  /** Taps the row and waits for the background work (listing, transfer) to come back. */
  static void tap(String name) throws Exception {
    StartApp.run("item " + row(name));
    settle();
  }

  /** Long-presses the row, then picks the menu entry with that label. */
  static void longTap(String name, String label) throws Exception {
    ListView l = (ListView) StartApp.view("listView");
    int n = row(name);
    l.getOnItemLongClickListener().onItemLongClick(l, l.getAdapter().getView(n, null, l), n, n);
    android.widget.ListAdapter menu = ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
        .getListView().getAdapter();
    for (int i = 0; i < menu.getCount(); i++) {
      if (menu.getItem(i).toString().equals(label)) {
        StartApp.run("item " + i);
      }
    }
  }

  static void settle() throws Exception {
    for (int i = 0; i < 10; i++) {
      Thread.sleep(100);
      StartApp.idle(100);
    }
  }

  /** The engine asks for the cloud file (its request, then the upcall); returns the local copy it gets. */
  static File download(String iFilename) throws Exception {
    engineRequest();
    StartApp.call("downloadFile", iFilename);
    settle();
    String sent = String.join("\n", Engine.sent());
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]+)\", iFilename=\"" + iFilename + "\"").matcher(sent);
    if (!m.find()) {
      throw new AssertionError(sent);
    }
    return new File(m.group(1));
  }
}
