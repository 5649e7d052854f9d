/*
 * Handles a dialog's cancel button. It first hides the soft keyboard attached to the input field
 * and then cancels the dialog.
 */
package garlera.applications.filemanager;

import android.content.DialogInterface;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import garlera.applications.allmakers.AppUtils;

final class HideKeyboardCancelListener implements DialogInterface.OnClickListener {

  final FileBrowserFragment browser;
  final EditText input;

  HideKeyboardCancelListener(FileBrowserFragment browser, EditText input) {
    this.browser = browser;
    this.input = input;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    final InputMethodManager imm = AppUtils.getInputMethodManager();
    // When no input manager is available, only the cancel happens.
    if (imm != null) {
      final IBinder windowToken = input.getWindowToken();
      imm.hideSoftInputFromWindow(windowToken, 0);
    }

    // cancel, rather than dismiss, also runs any cancel listener set on the dialog.
    dialog.cancel();
  }
}
