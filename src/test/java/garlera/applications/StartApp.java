package garlera.applications;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import garlera.applications.allmakers.GarleRaActivity;
import garlera.applications.allmakers.MainGarleRaClass;
import garlera.applications.presentations.Presentations;
import garlera.applications.presentations.hdtrial.PresentationsHDTrial;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import standin.Engine;

/**
 * The start command: runs the app under Robolectric through its real lifecycle, then the
 * ';'-separated commands of the system property launch.args (see README). Tests drive the app
 * through the same methods.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
  /**
   * These are static so that commands and tests share the one launched activity and its
   * controller.
   */
  public static Activity activity;
  public static ActivityController<? extends Activity> controller;
  /**
   * The last activity started for a result. The "started" command takes it and "result" answers
   * it.
   */
  static org.robolectric.shadows.ShadowActivity.IntentForResult started;

  public static void main(String[] args) {
    // The class runs through JUnit so that Robolectric's runner sets up the Android environment.
    // The exit code is 0 only when every test passed.
    Result result = JUnitCore.runClasses(StartApp.class);
    result.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void start() throws Exception {
    // a document to start with (a VIEW intent): -Dlaunch.data=URI
    String data = System.getProperty("launch.data");
    // These start before launch so they are already up when the app first calls out.
    standin.DownloadServer.start();
    standin.DriveService.start();
    launch("hdtrial".equals(System.getProperty("launch.activity")) ? PresentationsHDTrial.class : Presentations.class,
        data == null || data.isEmpty() ? null : new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(data)));
    String commands = System.getProperty("launch.args", "");
    // Blank pieces, such as one after a trailing ';', are skipped.
    for (String command : commands.split(";")) {
      if (!command.trim().isEmpty()) {
        System.out.println("> " + command.trim());
        System.out.print(run(command.trim()));
      }
    }
  }

  /** Starts the activity (with an optional intent) and lets the engine's start-up messages run. */
  public static Activity launch(Class<? extends Activity> type, Intent intent) throws InterruptedException {
    // a device has been up for a while when the app starts (the code times its exit hint by uptime)
    ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
    // the host's print service (the spooler and its "Save as PDF")
    org.robolectric.shadows.ShadowServiceManager.addBinderService(android.content.Context.PRINT_SERVICE,
        android.print.IPrintManager.class, standin.PrintSpooler.service());
    // With the feature declared, the app sees printing as available.
    shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
        .setSystemFeature(android.content.pm.PackageManager.FEATURE_PRINTING, true);
    // the host's media player: every sound lasts 10 s
    org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(10000, 0));
    // setup runs create, start, postCreate, resume and visible, in that order.
    controller = Robolectric.buildActivity(type, intent);
    activity = controller.setup().get();
    // as on a device, services fetched by the activity know it (PrintManager prints only from an activity)
    org.robolectric.util.ReflectionHelpers.callInstanceMethod(activity.getBaseContext(), "setOuterContext",
        org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.Context.class, activity));
    // the engine starts on its own thread once the first layout came (OpenGL is given up after a wait)
    for (int i = 0; i < 500 && MainGarleRaClass.appRunStatus < 4; i++) {
      idle(20);
      Thread.sleep(20);
    }
    idle(200);
    return activity;
  }

  /** Runs the main looper for the given time, as the app's handlers and idle handlers expect. */
  public static void idle(long ms) {
    // Time runs in 10 ms steps, so idle(25) runs three steps (0, 10, 20), which is 30 ms.
    for (long t = 0; t < ms; t += 10) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }
  }

  /** Runs one command and returns what it prints. */
  public static String run(String command) throws Exception {
    // The first word is the command. The rest, spaces included, is its argument.
    String[] w = command.split(" ", 2);
    String arg = w.length > 1 ? w[1] : "";
    StringBuilder out = new StringBuilder();
    switch (w[0]) {
      case "tree":
        tree(activity.getWindow().getDecorView(), "", out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
          out.append("dialog:\n");
          tree(dialog.getWindow().getDecorView(), "  ", out);
        }
        break;
      case "shot":
        View root = activity.getWindow().getDecorView();
        // The size is at least 1×1, since createBitmap rejects a zero size, which is what a view
        // has before its first layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream f = new FileOutputStream(arg)) {
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        break;
      case "click":
        view(arg).performClick();
        break;
      case "longclick":
        view(arg).performLongClick();
        break;
      case "text": {
        String[] t = arg.split(" ", 2);
        ((TextView) view(t[0])).setText(t.length > 1 ? t[1] : "");
        break;
      }
      case "key": {
        // "key KEYCODE_X [META_SHIFT_ON|META_CTRL_ON|...]"; a Ctrl key goes as a shortcut first: the host's key map
        // gives a letter even with Ctrl (a device's gives none, so its text field types nothing and passes it on)
        String[] t = arg.split(" ");
        int code = KeyEvent.keyCodeFromString(t[0]);
        int meta = 0;
        for (int i = 1; i < t.length; i++) {
          meta |= KeyEvent.class.getField(t[i]).getInt(null);
        }
        KeyEvent down = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, meta);
        if (!(down.isCtrlPressed() && activity.dispatchKeyShortcutEvent(down))) {
          activity.dispatchKeyEvent(down);
        }
        activity.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
        break;
      }
      case "touch": {
        // "touch ID down|move|up|hover|scroll X Y [VSCROLL]": a finger on the view, or a mouse over it
        String[] t = arg.split(" ");
        // The list index is the MotionEvent action: down 0, up 1, move 2, hover 7
        // (ACTION_HOVER_MOVE), scroll 8 (ACTION_SCROLL). An unknown word gives -1.
        int action = java.util.Arrays.asList("down", "up", "move", "", "", "", "", "hover", "scroll").indexOf(t[1]);
        MotionEvent.PointerProperties[] pointer = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        // An action above 2 is hover or scroll, which come from a mouse.
        pointer[0].toolType = action > 2 ? MotionEvent.TOOL_TYPE_MOUSE : MotionEvent.TOOL_TYPE_FINGER;
        coords[0].x = Float.parseFloat(t[2]);
        coords[0].y = Float.parseFloat(t[3]);
        coords[0].setAxisValue(MotionEvent.AXIS_VSCROLL, t.length > 4 ? Float.parseFloat(t[4]) : 0);
        long now = android.os.SystemClock.uptimeMillis();
        // This is one pointer, with the source matching the tool type.
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, pointer, coords, 0, 0, 1, 1, 0, 0,
            action > 2 ? android.view.InputDevice.SOURCE_MOUSE : android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
        if (action > 2) {
          view(t[0]).dispatchGenericMotionEvent(event);
        } else {
          view(t[0]).dispatchTouchEvent(event);
        }
        break;
      }
      case "type": {
        // "type ID STRING": the soft keyboard commits the text to the view
        String[] t = arg.split(" ", 2);
        view(t[0]).onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText(t.length > 1 ? t[1] : "", 1);
        break;
      }
      case "menu":
        shadowOf(activity).clickMenuItem(id(arg));
        break;
      case "button": {
        // Any word other than positive or negative clicks the neutral button.
        int which = arg.equals("positive") ? AlertDialog.BUTTON_POSITIVE
            : arg.equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        break;
      }
      case "item": {
        int n = Integer.parseInt(arg);
        Dialog d = ShadowDialog.getLatestDialog();
        // The list of a showing dialog takes precedence over the activity's list.
        ListView list = d != null && d.isShowing() ? find(d.getWindow().getDecorView(), ListView.class)
            : find(activity.getWindow().getDecorView(), ListView.class);
        // The row view is built fresh from the adapter for the click.
        list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getItemIdAtPosition(n));
        break;
      }
      case "longitem": {
        // long-presses row N of the activity's first list
        int n = Integer.parseInt(arg);
        ListView list = find(activity.getWindow().getDecorView(), ListView.class);
        // The listener is called directly, with the position also passed as the row id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(n, null, list), n, n);
        break;
      }
      case "post": {
        // Two hex digits make one byte and spaces are ignored, so "0a ff" gives {0x0a, 0xff}. An
        // odd trailing digit is dropped.
        String hex = arg.replace(" ", "");
        byte[] message = new byte[hex.length() / 2];
        for (int i = 0; i < message.length; i++) {
          message[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Engine.post(message);
        break;
      }
      case "call":
        out.append(call(arg.split(" "))).append('\n');
        break;
      case "sent":
        Engine.sent().forEach(line -> out.append(line).append('\n'));
        break;
      case "printed":
        standin.PrintSpooler.jobs().forEach(line -> out.append(line).append('\n'));
        break;
      case "started": {
        // The intent is kept for a following "result" command. It is null when nothing was started
        // for a result.
        started = shadowOf(activity).getNextStartedActivityForResult();
        if (started != null) {
          Intent inner = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
          out.append(started.requestCode).append(' ').append(started.intent.toUri(0))
              .append(inner != null ? " " + inner.toUri(0) : "").append('\n');
        }
        break;
      }
      case "result": {
        String[] t = arg.split(" ");
        // An optional second word becomes the data URI of the result intent.
        shadowOf(activity).receiveResult(started.intent, "OK".equals(t[0]) ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
            t.length > 1 ? new Intent(null, android.net.Uri.parse(t[1])) : null);
        break;
      }
      case "intent": {
        String[] t = arg.split(" ", 2);
        // newIntent hands the intent to the running activity through onNewIntent.
        controller.newIntent(new Intent(t[0], t.length > 1 ? android.net.Uri.parse(t[1]) : null));
        break;
      }
      case "resume":
        // the activity goes to the background and comes back (as after another app's screen, e.g. a sign-in)
        controller.pause().resume();
        break;
      case "webview": {
        // the screen the app started (a sign-in page in a WebView) runs; its WebView reports the page it loaded as
        // finished, as a device's does (Robolectric's loads nothing); then the app's activity comes back
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Started intents without a component are skipped until one names an activity class.
        while (next != null && next.getComponent() == null) {
          next = shadowOf(activity).getNextStartedActivity();
        }
        Activity page = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
            .setup().get();
        // There are three rounds of 10 × (50 ms real sleep plus 50 ms looper time), about 1 s
        // each. Only the first round looks at the page.
        for (int i = 0; i < 3; i++) {
          for (int t = 0; t < 10; t++) {
            Thread.sleep(50);
            idle(50);
          }
          android.webkit.WebView web = find(page.getWindow().getDecorView(), android.webkit.WebView.class);
          if (i == 0 && web != null) {
            // a page of this machine's server that redirects (a sign-in handing back its code) offers the target to the client
            String url = shadowOf(web).getLastLoadedUrl();
            String to = null;
            if (url != null && url.startsWith("http://127.0.0.1")) {
              java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
              c.setInstanceFollowRedirects(false);
              // Only a 3xx answer's Location header counts as the redirect target.
              to = c.getResponseCode() / 100 == 3 ? c.getHeaderField("Location") : null;
            }
            // When the client takes the redirect (returns true), the page is not reported as
            // finished.
            if (to == null || !shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, to)) {
              shadowOf(web).getWebViewClient().onPageFinished(web, url);
            }
          }
        }
        out.append(page.isFinishing() ? "finished\n" : "still open\n");
        // The app's activity goes to the background and comes back, as it does after the sign-in
        // screen closes.
        controller.pause().resume();
        break;
      }
      case "file": {
        // makes a file (a folder when the name ends with "/") under the device's external storage
        String[] t = arg.split(" ", 2);
        File f = new File(android.os.Environment.getExternalStorageDirectory(), t[0]);
        if (t[0].endsWith("/")) {
          f.mkdirs();
        } else {
          f.getParentFile().mkdirs();
          java.nio.file.Files.write(f.toPath(), (t.length > 1 ? t[1] : "").getBytes("UTF-8"));
        }
        out.append(f.getAbsolutePath()).append('\n');
        break;
      }
      case "cloud":
      case "cloudls": {
        // under the cloud stand-ins' folder (system property cloud.root): "cloud PATH [TEXT]" makes a
        // file (a folder when PATH ends with "/"), "cloudls PATH" prints what is below PATH
        String[] t = arg.split(" ", 2);
        // Without cloud.root the folder is "cloud" under the JVM temp folder.
        File f = new File(System.getProperty("cloud.root", System.getProperty("java.io.tmpdir") + "/cloud"), t[0]);
        if (w[0].equals("cloudls")) {
          try (java.util.stream.Stream<java.nio.file.Path> s = java.nio.file.Files.walk(f.toPath())) {
            // The walk is sorted, and skip(1) drops PATH itself, which comes first. Folders are
            // printed with a trailing '/'.
            s.sorted().skip(1).forEach(p -> out.append(f.toPath().relativize(p)).append(p.toFile().isDirectory() ? "/\n" : "\n"));
          }
        } else if (t[0].endsWith("/")) {
          f.mkdirs();
        } else {
          f.getParentFile().mkdirs();
          java.nio.file.Files.write(f.toPath(), (t.length > 1 ? t[1] : "").getBytes("UTF-8"));
        }
        break;
      }
      case "idle":
        // the same time passes for real, so that background work (sign-in, transfers) can come back
        for (long t = 0; t < Long.parseLong(arg); t += 100) {
          Thread.sleep(100);
          idle(100);
        }
        return out.toString();
      default:
        throw new IllegalArgumentException("unknown command: " + command);
    }
    // Every other command is followed by 200 ms of looper time, so its posted work runs before the
    // next command.
    idle(200);
    return out.toString();
  }

  /** An engine upcall: a public method of the activity or of MainGarleRaClass, by name, with its arguments. */
  public static Object call(String... words) throws Exception {
    // "package.Class.method" (under garlera.applications) calls a static method of that class
    int dot = words[0].lastIndexOf('.');
    // A name without a dot is looked up on the activity first, then on MainGarleRaClass.thisClass.
    // The first public method with that name and argument count wins.
    for (Object target : dot < 0 ? new Object[] {activity, MainGarleRaClass.thisClass}
        : new Object[] {Class.forName("garlera.applications." + words[0].substring(0, dot))}) {
      for (Method m : (target instanceof Class ? (Class<?>) target : target.getClass()).getMethods()) {
        if (m.getName().equals(words[0].substring(dot + 1)) && m.getParameterCount() == words.length - 1) {
          Object[] args = new Object[words.length - 1];
          Class<?>[] types = m.getParameterTypes();
          for (int i = 0; i < args.length; i++) {
            // "%20" stands for a space inside one argument (e.g. a cloud path "Amazon%20Cloud%20Drive/a.pptx")
            String v = words[i + 1].replace("%20", " ");
            // Each argument is converted by parameter type: int goes through Integer.decode
            // (decimal or 0x hex), boolean through Boolean.valueOf, and File is built from the
            // path. These come before the check for "null", which gives null only for the other
            // types. String[] splits on ','.
            args[i] = types[i] == int.class ? Integer.decode(v) : types[i] == boolean.class ? Boolean.valueOf(v)
                : types[i] == File.class ? new File(v) : "null".equals(v) ? null
                : types[i] == String[].class ? v.split(",") : v;
          }
          return m.invoke(target, args);
        }
      }
    }
    throw new NoSuchMethodException(words[0]);
  }

  public static int id(String name) {
    // The result is 0 when no id has that name.
    return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
  }

  /** The view with that id name in the activity or in the showing dialog. */
  public static View view(String name) {
    Dialog d = ShadowDialog.getLatestDialog();
    View v = d != null && d.isShowing() ? d.findViewById(id(name)) : null;
    // A showing dialog is searched first, with the activity as the fallback.
    return v != null ? v : activity.findViewById(id(name));
  }

  /**
   * The search is depth-first and returns the first match in child order, or null when there is
   * none.
   */
  static <T extends View> T find(View v, Class<T> type) {
    if (type.isInstance(v)) {
      return type.cast(v);
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        T found = find(((ViewGroup) v).getChildAt(i), type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  static void tree(View v, String indent, StringBuilder out) {
    out.append(indent).append(v.getClass().getSimpleName());
    // NO_ID is -1, so views without an id print no id.
    if (v.getId() > 0) {
      try {
        out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
      } catch (RuntimeException e) {
        // An id with no resource entry name prints as its number.
        out.append(" #").append(v.getId());
      }
    }
    out.append(v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
      out.append(" \"").append(((TextView) v).getText()).append('"');
    }
    if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
      out.append(" items=").append(((AdapterView<?>) v).getAdapter().getCount());
    }
    out.append('\n');
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        tree(((ViewGroup) v).getChildAt(i), indent + "  ", out);
      }
    }
  }
}
