package garlera.applications.filemanager.connection;

import android.widget.ListView;
import garlera.applications.StartApp;
import garlera.applications.filemanager.FileItem;
import garlera.applications.presentations.Presentations;
import java.io.File;
import java.nio.file.Files;
import standin.Engine;

/** Shared steps of the Evernote tests: a filled stand-in store, the app, its file manager. */
final class EvernoteApp {
  static File store;

  /** Fills ${cloud.root}/evernote (notebook Work: notes Plans with a.prd, b.prd and Trips with c.prd), starts the app, opens its file manager at the storage list. */
  static void start() throws Exception {
    File root = Files.createTempDirectory("cloud").toFile();
    System.setProperty("cloud.root", root.getPath());
    store = new File(root, "evernote");
    StartApp.launch(Presentations.class, null);
    StartApp.run("cloud evernote/Work/Plans/a.prd one");
    StartApp.run("cloud evernote/Work/Plans/b.prd two");
    StartApp.run("cloud evernote/Work/Trips/c.prd three");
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

  /** A pending request of the engine, which Java's next reply answers. */
  static void engineRequest() throws Exception {
    StartApp.run("post 35000000 01000000 16040000 00000000");
  }

  /** Signs in as a user does: taps the Evernote row, the sign-in page comes back with the callback. */
  static void signIn() throws Exception {
    tap("Evernote");
    StartApp.run("webview");
    settle();
  }

  static String read(String path) throws Exception {
    return new String(Files.readAllBytes(new File(store, path).toPath()), "UTF-8");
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

  /** Taps the row and waits for the background work to come back. */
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

  /** Waits for the background work: at least a second, then while the progress dialog shows. */
  static void settle() throws Exception {
    for (int i = 0; i < 100; i++) {
      Thread.sleep(100);
      StartApp.idle(100);
      android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
      if (i >= 9 && !(d instanceof android.app.ProgressDialog && d.isShowing())) {
        return;
      }
    }
  }

  static String sent() {
    return String.join("\n", Engine.sent());
  }

  /** The engine asks for the cloud file (its request, then the upcall); returns the local copy it gets. */
  static File download(String iFilename) throws Exception {
    engineRequest();
    StartApp.call("downloadFile", iFilename);
    settle();
    String sent = sent();
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]+)\", iFilename=\"" + iFilename + "\"").matcher(sent);
    if (!m.find()) {
      throw new AssertionError(sent);
    }
    return new File(m.group(1));
  }
}
