package garlera.applications.filemanager;

import android.content.DialogInterface;

/**
 * Clears the path resolver when the dialog button is pressed.
 */
final class ClearSelectionListener implements DialogInterface.OnClickListener {

  final FileBrowserFragment browser;

  ClearSelectionListener(FileBrowserFragment browser) {
    this.browser = browser;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    browser.historyList.clearHistory();
  }
}
