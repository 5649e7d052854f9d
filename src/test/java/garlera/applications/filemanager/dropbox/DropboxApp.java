package garlera.applications.filemanager.dropbox;

import garlera.applications.filemanager.CloudApp;

/** The Dropbox tests' steps: a filled stand-in folder, the app, its file manager. */
final class DropboxApp extends CloudApp {
  /** Fills ${cloud.root}/dropbox (a.prd, b.prd, Docs/c.prd), starts the app, opens its file manager at the storage list. */
  static void start() throws Exception {
    // Each entry is a path and its content. For example, c.prd holds three, which is 5 bytes.
    start("dropbox", "open", "a.prd one", "b.prd two", "Docs/c.prd three");
  }

  /** Signs in as a user does: taps the Dropbox row; the sign-in comes back when the activity resumes. */
  static void signIn() throws Exception {
    signIn("Dropbox", "resume");
  }
}
