package garlera.applications.filemanager;

import android.widget.ListView;
import garlera.applications.StartApp;
import garlera.applications.presentations.Presentations;
import java.util.List;
import standin.Engine;

/** Drives the file manager as the engine opens it: a pending request (0x35, kind 1046), then the upcall. */
final class FileDialogs {
  /** Starts the app and makes docs/a.prd, docs/b.prd and docs/notes.txt; returns the real path of docs. */
  static String start() throws Exception {
    StartApp.launch(Presentations.class, null);
    StartApp.run("file docs/b.prd");
    StartApp.run("file docs/notes.txt");
    // The returned path ends in "/docs/a.prd", so the part before the last '/' is the docs folder.
    String a = StartApp.run("file docs/a.prd hello").trim();
    Engine.sent();
    return a.substring(0, a.lastIndexOf('/'));
  }

  static void open(String mode, String path, String types, int flag, int db) throws Exception {
    // The same request as CloudApp.engineRequest: 0x35, flags 1, kind 0x416 (1046), 0.
    StartApp.run("post 35000000010000001604000000000000");
    // The name argument is the part after the last slash, e.g. "a.prd". The mode is passed twice.
    StartApp.run("call openFileManagerFromC " + mode + " " + path + " " + path.substring(path.lastIndexOf('/') + 1)
        + " " + types + " " + mode + " " + flag + " " + db + " -2");
  }

  static String sent() {
    List<String> sent = Engine.sent();
    return String.join("\n", sent);
  }

  static ListView list() {
    return (ListView) StartApp.view("listView");
  }

  /** The names of the rows shown, "|"-separated. */
  static String rows() {
    StringBuilder b = new StringBuilder();
    ListView l = list();
    // Every name is followed by '|', e.g. "..|a.prd|".
    for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++)
      b.append(((FileItem) l.getAdapter().getItem(i)).getName()).append('|');
    return b.toString();
  }

  static int index(String name) {
    // -1 when no row has that name.
    return java.util.Arrays.asList(rows().split("\\|")).indexOf(name);
  }

  /** Taps the row with that name. */
  static void click(String name) throws Exception {
    StartApp.run("item " + index(name));
  }

  /** Long-presses the row with that name, then picks the menu entry with that label. */
  static void longClick(String name, String label) throws Exception {
    ListView l = list();
    int n = index(name);
    // Calls the listener directly with the row's view; the position also serves as the id.
    l.getOnItemLongClickListener().onItemLongClick(l, l.getAdapter().getView(n, null, l), n, n);
    android.widget.ListAdapter menu = ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
        .getListView().getAdapter();
    for (int i = 0; i < menu.getCount(); i++)
      if (menu.getItem(i).toString().equals(label))
        StartApp.run("item " + i);
  }
}
