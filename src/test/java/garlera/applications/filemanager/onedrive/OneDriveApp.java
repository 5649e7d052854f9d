package garlera.applications.filemanager.onedrive;

import garlera.applications.filemanager.CloudApp;

/** The OneDrive tests' steps: a filled stand-in folder, the app, its file manager. */
final class OneDriveApp extends CloudApp {
  /** Fills ${cloud.root}/onedrive (a.prd, b.prd, Docs/c.prd), starts the app, opens its file manager at the storage list. */
  static void start(String mode) throws Exception {
    // Contents set the sizes: "AAA" makes a.prd three bytes. mode is the file manager's start
    // mode, such as "open" or "saveAsDialog".
    start("onedrive", mode, "a.prd AAA", "b.prd BB", "Docs/c.prd C");
  }
}
