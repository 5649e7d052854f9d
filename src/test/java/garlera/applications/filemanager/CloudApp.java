package garlera.applications.filemanager;

import android.widget.ListView;
import garlera.applications.StartApp;
import garlera.applications.presentations.Presentations;
import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import standin.Engine;

/** Shared steps of a cloud provider's tests: a filled stand-in folder, the app, its file manager. */
public class CloudApp {
  public static File drive;

  /**
   * Fills ${cloud.root}/PROVIDER with the files ("path text" each), starts the app, opens its file
   * manager in that mode and goes up to the storage list.
   */
  public static void start(String provider, String mode, String... files) throws Exception {
    File root = Files.createTempDirectory("cloud").toFile();
    // Each provider's files go under root/provider, set before the app starts and before the files
    // are written.
    System.setProperty("cloud.root", root.getPath());
    drive = new File(root, provider);
    StartApp.launch(Presentations.class, null);
    for (String file : files) {
      // Each entry is "path text" and makes one file under the provider's folder.
      StartApp.run("cloud " + provider + "/" + file);
    }
    // The request must be pending before the upcall, since Java's next reply answers it.
    engineRequest();
    StartApp.run("call openFileManagerFromC " + mode + " / x.prd Presentation(*.prd) " + mode + " 0 0 -2");
    settle();
    // The manager may open inside a folder; one tap up from there reaches the storage list.
    if (names().startsWith("..|")) {
      tap("..");
    }
    // Drains what the setup sent, so a test's checks start clean.
    Engine.sent();
  }

  /** Opens the file manager again and waits for the background listing of the folder it shows. */
  public static void openFileManager() throws Exception {
    engineRequest();
    StartApp.run("call openFileManagerFromC Open / x.prd Presentation(*.prd) open 0 0 -2");
    settle();
  }

  /** A pending request of the engine (a 0x35 packet with flags set), which Java's next reply answers. */
  public static void engineRequest() throws Exception {
    // Little-endian dwords: 0x35, flags 1, kind 0x416 (1046), 0.
    StartApp.run("post 35000000 01000000 16040000 00000000");
  }

  /** Signs in as a user does: taps the provider's row, then the start command that ends its sign-in. */
  public static void signIn(String row, String command) throws Exception {
    tap(row);
    StartApp.run(command);
    settle();
  }

  public static String read(String path) throws Exception {
    return new String(Files.readAllBytes(new File(drive, path).toPath()), "UTF-8");
  }

  /** The rows shown, "name | info" each, "\n"-separated. */
  public static String rows() {
    StringBuilder b = new StringBuilder();
    ListView l = (ListView) StartApp.view("listView");
    for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
      FileItem item = (FileItem) l.getAdapter().getItem(i);
      b.append(item.getName()).append(" | ").append(item.getInfo()).append('\n');
    }
    return b.toString();
  }

  /** The names of the rows shown, "|"-separated. */
  public static String names() {
    // Strips each " | info" and newline, leaving names ending in '|'.
    return rows().replaceAll(" \\| [^\n]*\n", "|");
  }

  public static int row(String name) {
    // Fails with the names shown rather than tapping a row that does not exist.
    int n = java.util.Arrays.asList(names().split("\\|")).indexOf(name);
    if (n < 0) {
      throw new AssertionError(name + " not in " + names());
    }
    return n;
  }

  /** Taps the row and waits for the background work (listing, transfer) to come back. */
  public static void tap(String name) throws Exception {
    StartApp.run("item " + row(name));
    settle();
  }

  /** Long-presses the row, then picks the menu entry with that label. */
  public static void longTap(String name, String label) throws Exception {
    StartApp.run("longitem " + row(name));
    ListView menu = ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
    for (int i = 0; i < menu.getAdapter().getCount(); i++) {
      // Every entry with the label is tapped, not only the first.
      if (menu.getAdapter().getItem(i).toString().equals(label)) {
        StartApp.run("item " + i);
      }
    }
  }

  /** Waits for the background work: at least a second, then while the progress dialog shows. */
  public static void settle() throws Exception {
    // At most 100 rounds of 100 ms, about 10 seconds. The real sleep gives background threads
    // time.
    for (int i = 0; i < 100; i++) {
      Thread.sleep(100);
      StartApp.idle(100);
      android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
      // Returns no earlier than the tenth round (about one second), and only when no progress
      // dialog shows.
      if (i >= 9 && !(d instanceof android.app.ProgressDialog && d.isShowing())) {
        return;
      }
    }
  }

  /** What Java sent to the engine since the last look. */
  public static String sent() {
    return String.join("\n", Engine.sent());
  }

  /** The first value of the key in the packets of sent, or null. */
  public static String value(String sent, String key) {
    // The key must follow '{' or a space, so it is not matched as the tail of a longer key name.
    Matcher m = Pattern.compile("[{ ]" + key + "=\"([^\"]*)\"").matcher(sent);
    return m.find() ? m.group(1) : null;
  }

  /** The engine asks for the cloud file (its request, then the upcall); returns the local copy it gets. */
  public static File download(String iFilename) throws Exception {
    engineRequest();
    StartApp.call("downloadFile", iFilename);
    settle();
    String sent = sent();
    Matcher m = Pattern.compile("filename=\"([^\"]+)\", iFilename=\"" + iFilename + "\"").matcher(sent);
    if (!m.find()) {
      throw new AssertionError(sent);
    }
    // The local copy is the "filename" value paired with the requested iFilename.
    return new File(m.group(1));
  }
}
