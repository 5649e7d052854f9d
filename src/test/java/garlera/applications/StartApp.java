package garlera.applications;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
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
  public static Activity activity;

  public static void main(String[] args) {
    Result result = JUnitCore.runClasses(StartApp.class);
    result.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void start() throws Exception {
    launch("hdtrial".equals(System.getProperty("launch.activity")) ? PresentationsHDTrial.class : Presentations.class, null);
    String commands = System.getProperty("launch.args", "");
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
    ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
    activity = controller.setup().get();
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
    for (long t = 0; t < ms; t += 10) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }
  }

  /** Runs one command and returns what it prints. */
  public static String run(String command) throws Exception {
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
        int code = KeyEvent.keyCodeFromString(arg);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        break;
      }
      case "menu":
        shadowOf(activity).clickMenuItem(id(arg));
        break;
      case "button": {
        int which = arg.equals("positive") ? AlertDialog.BUTTON_POSITIVE
            : arg.equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        break;
      }
      case "item": {
        int n = Integer.parseInt(arg);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d != null && d.isShowing() ? find(d.getWindow().getDecorView(), ListView.class)
            : find(activity.getWindow().getDecorView(), ListView.class);
        list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getItemIdAtPosition(n));
        break;
      }
      case "post": {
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
      case "idle":
        idle(Long.parseLong(arg));
        return out.toString();
      default:
        throw new IllegalArgumentException("unknown command: " + command);
    }
    idle(200);
    return out.toString();
  }

  /** An engine upcall: a public method of the activity or of MainGarleRaClass, by name, with its arguments. */
  public static Object call(String... words) throws Exception {
    for (Object target : new Object[] {activity, MainGarleRaClass.thisClass}) {
      for (Method m : target.getClass().getMethods()) {
        if (m.getName().equals(words[0]) && m.getParameterCount() == words.length - 1) {
          Object[] args = new Object[words.length - 1];
          Class<?>[] types = m.getParameterTypes();
          for (int i = 0; i < args.length; i++) {
            String v = words[i + 1];
            args[i] = types[i] == int.class ? Integer.decode(v) : types[i] == boolean.class ? Boolean.valueOf(v)
                : types[i] == File.class ? new File(v) : "null".equals(v) ? null : v;
          }
          return m.invoke(target, args);
        }
      }
    }
    throw new NoSuchMethodException(words[0]);
  }

  public static int id(String name) {
    return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
  }

  /** The view with that id name in the activity or in the showing dialog. */
  public static View view(String name) {
    Dialog d = ShadowDialog.getLatestDialog();
    View v = d != null && d.isShowing() ? d.findViewById(id(name)) : null;
    return v != null ? v : activity.findViewById(id(name));
  }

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
    if (v.getId() > 0) {
      try {
        out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
      } catch (RuntimeException e) {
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
