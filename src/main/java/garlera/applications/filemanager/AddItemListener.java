/*
 * Checks a name typed into a dialog and, when it passes, hands it to the browser to act on the
 * item at the stored path, then closes the dialog. The checks run in order: empty, taken by the
 * browser, invalid path or containing a slash, rejected by the current folder's provider, then a
 * duplicate among the listed entries. The first failure shows a message and leaves the dialog
 * open.
 */
package garlera.applications.filemanager;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.StringIds;

final class AddItemListener implements View.OnClickListener {

  final FileBrowserFragment browser;

  final EditText input;
  final View view;
  final String path;
  final AlertDialog dialog;

  AddItemListener(FileBrowserFragment browser, EditText input, View view,
      String path, AlertDialog dialog) {
    this.browser = browser;
    this.input = input;
    this.view = view;
    this.path = path;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View button) {
    // Concatenating with "" turns the editable text into a String; the text is not trimmed, so
    // leading or trailing spaces count as part of the name.
    final String value = "" + input.getText();

    if (value.length() == 0)
      AppUtils.showResourceMessage(StringIds.invalidName);
    else if (browser.isNameTaken(value))
      AppUtils.showMessage(FileBrowserFragment
          .getLocalizedString(StringIds.nameTaken));
    else if (!FileBrowserFragment.isValidPath(value) || value.contains("/"))
      AppUtils.showResourceMessage(StringIds.invalidName);
    else {
      FileProvider fs = browser.findFileSystem(browser.currentPath);
      // A true result from checkNewFolder is treated as a clash; a null provider skips that check
      // and falls through to the duplicate scan below.
      if (fs == null
          || !fs.checkNewFolder(value, browser.fileEntries, browser.currentPath)) {
        // entry[0] holds each listed name, and the comparison is case-sensitive, so "Doc" passes
        // when "doc" already exists.
        for (final String[] entry : browser.fileEntries)
          if (entry[0].equals(value)) {
            AppUtils.showResourceMessage(StringIds.nameExists);
            return;
          }
        
        browser.handleItemPath(view, path, value);
        dialog.dismiss();

      } else {
        AppUtils.showResourceMessage(StringIds.nameExists);
      }
    }
  }
}
