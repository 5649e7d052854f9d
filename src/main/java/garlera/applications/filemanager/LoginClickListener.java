package garlera.applications.filemanager;

import android.content.DialogInterface;

/**
 * Login prompt's Yes button: notifyUnavailable starts the provider's login.
 */
final class LoginClickListener implements DialogInterface.OnClickListener {

  final FileProvider fileSystem;

  LoginClickListener(FileProvider fileSystem) {
    this.fileSystem = fileSystem;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Runs for any button it is set on; the pressed button is ignored.
    fileSystem.notifyUnavailable();
  }
}
