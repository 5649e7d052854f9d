/*
 * Empty dialog button handler: the button only closes the dialog, as AlertDialog does by default.
 */
package garlera.applications.filemanager;

import android.content.DialogInterface;

final class NoOpCloseListener implements DialogInterface.OnClickListener {

  final FileBrowserFragment browser;

  NoOpCloseListener(FileBrowserFragment browser) {
    this.browser = browser;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {}
}
