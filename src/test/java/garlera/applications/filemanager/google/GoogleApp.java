package garlera.applications.filemanager.google;

import garlera.applications.filemanager.CloudApp;
import java.io.File;
import java.nio.file.Files;
import standin.Engine;

/** The Google Drive tests' steps: a filled stand-in service, the app, its file manager. */
final class GoogleApp extends CloudApp {
  static final String ROOT = "Google Drive";

  /** Fills ${cloud.root}/google (two files and a subfolder), starts the service and the app, opens the storage list. */
  static void start() throws Exception {
    standin.DriveService.start();
    // Each entry is "path content": a file under the drive folder and the text it holds; a slash
    // in the path makes a subfolder.
    start("google", "open", "one.prd one", "two.prd two", "Talks/inner.prd inner");
  }

  /** The local file of the engine's last download answer for iFilename (with the file's id as guid2). */
  static String localCopy(String iFilename) throws Exception {
    String sent = String.join("\n", Engine.sent());
    // The name is quoted so its dots match literally; guid2, the file's id, must not be empty,
    // while guid1 may be.
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]+)\", iFilename=\""
        + java.util.regex.Pattern.quote(iFilename) + "\", guid1=\"[^\"]*\", guid2=\"[^\"]+\"").matcher(sent);
    // With no download answer for that name, the test fails and shows everything sent.
    if (!m.find()) {
      throw new AssertionError(sent);
    }
    // Returns the file's text, read as UTF-8, not its path.
    return new String(Files.readAllBytes(new File(m.group(1)).toPath()), "UTF-8");
  }

  /** Signs in as a user does: taps the provider's row, the sign-in page comes back with a code. */
  static void signIn() throws Exception {
    signIn(ROOT, "webview");
  }
}
