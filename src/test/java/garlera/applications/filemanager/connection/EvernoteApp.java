package garlera.applications.filemanager.connection;

import garlera.applications.filemanager.CloudApp;

/** The Evernote tests' steps: a filled stand-in store, the app, its file manager. */
final class EvernoteApp extends CloudApp {
  /** Fills ${cloud.root}/evernote (notebook Work: notes Plans with a.prd, b.prd and Trips with c.prd), starts the app, opens its file manager at the storage list. */
  static void start() throws Exception {
    start("evernote", "open", "Work/Plans/a.prd one", "Work/Plans/b.prd two", "Work/Trips/c.prd three");
  }

  /** Signs in as a user does: taps the Evernote row, the sign-in page comes back with the callback. */
  static void signIn() throws Exception {
    // webview names how the sign-in returns: through the page's callback rather than on resume.
    signIn("Evernote", "webview");
  }
}
