// Stands in for the server that the help manuals and the dictionaries are downloaded from, on 127.0.0.1.
package standin;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The help-manual and dictionary download server for a run: serves the files it makes (the manuals
 * named in the help_urls resource, a zip for each dictionary_urls name) on 127.0.0.1, with
 * Content-Length and Last-Modified, and points the system property download.base at itself.
 */
public final class DownloadServer {
  public static File folder;

  /** Starts the server unless download.base already names one; returns its folder. */
  public static synchronized File start() throws Exception {
    if (folder != null || System.getProperty("download.base") != null)
      return folder;
    File dir = Files.createTempDirectory("downloads").toFile();
    for (String lang : new String[] {"en", "de"})
      Files.write(new File(dir, "pr2016manual_" + lang + ".pdf").toPath(),
          ("%PDF-1.4\n% manual " + lang + "\n%%EOF\n").getBytes(StandardCharsets.US_ASCII));
    for (String name : new String[] {"de_DE", "en_US"}) {
      try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, name + ".zip")))) {
        for (String ext : new String[] {".aff", ".dic"}) {
          zip.putNextEntry(new ZipEntry(name + ext));
          zip.write(("1\n" + name + ext + "\n").getBytes(StandardCharsets.US_ASCII));
        }
      }
    }
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      File file = new File(dir, exchange.getRequestURI().getPath().substring(1));
      if (!file.isFile() || !file.getParentFile().equals(dir)) {
        exchange.sendResponseHeaders(404, -1);
      } else {
        byte[] body = Files.readAllBytes(file.toPath());
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        exchange.getResponseHeaders().set("Last-Modified", http.format(new Date(file.lastModified())));
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
          out.write(body);
        }
      }
      exchange.close();
    });
    server.start();
    System.setProperty("download.base", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    folder = dir;
    return dir;
  }
}
