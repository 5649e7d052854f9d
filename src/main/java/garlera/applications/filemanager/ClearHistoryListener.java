package garlera.applications.filemanager;

import android.content.DialogInterface;

/**
 * Clears the history list when the dialog button is pressed.
 */
final class ClearHistoryListener implements DialogInterface.OnClickListener {

  final FileBrowserFragment browser;

  ClearHistoryListener(FileBrowserFragment browser) {
    this.browser = browser;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Runs for any button this listener is set on; the list belongs to the fragment given at
    // construction.
    browser.historyList.clearHistory();
  }
}
