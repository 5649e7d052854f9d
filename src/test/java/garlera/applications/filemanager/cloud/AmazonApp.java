package garlera.applications.filemanager.cloud;

import garlera.applications.filemanager.CloudApp;

/** The Amazon Cloud Drive tests' steps: a filled stand-in folder, the app, its file manager. */
final class AmazonApp extends CloudApp {
  static final String ROOT = "Amazon Cloud Drive";

  /** Fills ${cloud.root}/amazon (two files and a subfolder), starts the app and opens its file manager at the storage list. */
  static void start(String mode) throws Exception {
    // Each entry is a path and its content split by a space. For example, Talks/inner.prd holds
    // inner.
    start("amazon", mode, "one.prd one", "two.prd two", "Talks/inner.prd inner");
  }

  /** Signs in by tapping the provider's row in the storage list: it lists the drive's root. */
  static void signIn() throws Exception {
    tap(ROOT);
  }
}
