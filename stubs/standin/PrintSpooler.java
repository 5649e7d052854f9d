// Stand-in for the system's print service (the print spooler and its "Save as PDF" choice), which the
// host lacks. It serves android.print.IPrintManager: a print job runs the app's PrintDocumentAdapter as
// the print dialog would with its default choice (all pages), writes the result into the folder of the
// system property print.dir (default ${java.io.tmpdir}/print) and records each step.
package standin;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.IPrintManager;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PrintSpooler {
  private static final List<String> jobs = new ArrayList<String>();

  private PrintSpooler() {
  }

  /** The service the host hands to PrintManager. */
  public static IPrintManager service() {
    return (IPrintManager) Proxy.newProxyInstance(IPrintManager.class.getClassLoader(), new Class<?>[] {IPrintManager.class},
        (proxy, method, args) -> {
          if (method.getName().equals("print"))
            print((String) args[0], args[1], (PrintAttributes) args[2]);
          // Every call, print included, answers false, 0 or null, whereas the system service
          // returns real results, such as the Bundle that print hands back to PrintManager.
          return method.getReturnType() == boolean.class ? Boolean.FALSE
              : method.getReturnType() == int.class ? Integer.valueOf(0) : null;
        });
  }

  /** What the print jobs did, one line a step; clears the record. */
  public static synchronized List<String> jobs() {
    List<String> copy = new ArrayList<String>(jobs);
    jobs.clear();
    return copy;
  }

  private static synchronized void record(String line) {
    jobs.add(line);
  }

  private static void print(String jobName, Object delegate, PrintAttributes attributes) throws Exception {
    Field field = delegate.getClass().getDeclaredField("mDocumentAdapter");
    field.setAccessible(true);
    final PrintDocumentAdapter adapter = (PrintDocumentAdapter) field.get(delegate);
    record("job " + jobName);
    // With no attributes given, fixed values stand in for what the user would pick in the print
    // dialog: A4, colour, 300 dpi, no margins.
    final PrintAttributes chosen = attributes != null ? attributes : new PrintAttributes.Builder()
        .setMediaSize(PrintAttributes.MediaSize.ISO_A4).setColorMode(PrintAttributes.COLOR_MODE_COLOR)
        .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 300, 300))
        .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
    adapter.onStart();
    // Layout and write run on the calling thread before print returns, not later from the
    // spooler's own process.
    adapter.onLayout(null, chosen, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
      @Override
      public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
        record("layout " + info.getName() + " pages " + info.getPageCount());
        write(adapter, info.getName());
      }

      @Override
      public void onLayoutFailed(CharSequence error) {
        record("layout failed " + error);
        adapter.onFinish();
      }
    }, new Bundle());
  }

  private static void write(final PrintDocumentAdapter adapter, String name) {
    File folder = new File(System.getProperty("print.dir", System.getProperty("java.io.tmpdir") + "/print"));
    folder.mkdirs();
    final File output = new File(folder, name);
    try {
      final ParcelFileDescriptor destination = ParcelFileDescriptor.open(output,
          ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
      adapter.onWrite(new PageRange[] {PageRange.ALL_PAGES}, destination, new CancellationSignal(),
          new PrintDocumentAdapter.WriteResultCallback() {
            @Override
            public void onWriteFinished(PageRange[] pages) {
              record("written " + output + " " + Arrays.toString(pages));
              finish(adapter, destination);
            }

            @Override
            public void onWriteFailed(CharSequence error) {
              record("write failed " + error);
              finish(adapter, destination);
            }

            @Override
            public void onWriteCancelled() {
              record("write cancelled");
              finish(adapter, destination);
            }
          });
    } catch (java.io.IOException e) {
      record("write failed " + e);
      adapter.onFinish();
    }
  }

  private static void finish(PrintDocumentAdapter adapter, ParcelFileDescriptor destination) {
    try {
      destination.close();
    } catch (java.io.IOException e) {
      record("close failed " + e);
    }
    adapter.onFinish();
  }
}
