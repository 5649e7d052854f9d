/*
 * Dialog button handler with an empty body, so pressing the button leaves only the dialog's
 * default dismissal.
 */
package garlera.applications.filemanager;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

  final FileBrowserFragment browser;

  NoOpClickListener(FileBrowserFragment browser) {
    this.browser = browser;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
  }
}
