package garlera.applications.filemanager;

import android.content.DialogInterface;

/**
 * Dialog button that tells the provider it is unavailable when the user cancels.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {

  final FileProvider fileSystem;

  CancelClickListener(FileProvider fileSystem) {
    this.fileSystem = fileSystem;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    fileSystem.notifyUnavailable();
  }
}
