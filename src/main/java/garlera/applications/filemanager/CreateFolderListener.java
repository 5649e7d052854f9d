/*
 * Handles the create-folder dialog's confirm button. It hides the soft keyboard, trims the typed
 * name, and rejects an empty or taken name with a message. Otherwise it asks the browser to create
 * the folder in its current path. The dialog closes after any creation attempt, but
 * onFolderCreated hears about the name only when creation succeeded.
 */
package garlera.applications.filemanager;

import android.app.AlertDialog;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.StringIds;

final class CreateFolderListener implements View.OnClickListener {

  final FileBrowserFragment browser;
  final EditText input;
  final AlertDialog dialog;

  CreateFolderListener(FileBrowserFragment browser, EditText input,
      AlertDialog dialog) {
    this.browser = browser;
    this.input = input;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View button) {
    // The keyboard is hidden before validation, so it goes away even when an error message
    // follows.
    final InputMethodManager imm = AppUtils.getInputMethodManager();
    if (imm != null) {
      final IBinder windowToken = input.getWindowToken();
      imm.hideSoftInputFromWindow(windowToken, 0);
    }

    // Trimming makes a name of only spaces count as empty.
    final String name = input.getText().toString().trim();

    if (name.length() == 0)
      AppUtils.showMessage(FileBrowserFragment
          .getLocalizedString(StringIds.emptyName));
    else if (browser.isNameTaken(name))
      AppUtils.showMessage(FileBrowserFragment
          .getLocalizedString(StringIds.nameTaken));
    else {
      if (browser.createFolder(browser.currentPath, name))
        browser.onFolderCreated(name);

      dialog.dismiss();
    }
  }
}
