package garlera.applications.allmakers;

import android.content.DialogInterface;

/**
 * Reports response 4, Retry, for its dialog and notification type, ignoring which button was pressed.
 */
final class RetryResponseListener implements DialogInterface.OnClickListener
{
  /**
   * The high word of showAlert's style, unshifted. With 0, the button is sent back with the dialog
   * id.
   */
  final int notificationType;
  final int dialogId;

  RetryResponseListener(final int dialogId, final int notificationType)
  {
    this.dialogId = dialogId;
    this.notificationType = notificationType;
  }

  public final void onClick(final DialogInterface dialogInterface, final int i)
  {
    // 4 is Retry, on the positive button of both the Abort/Retry/Ignore and the Retry/Cancel
    // boxes.
    MainGarleRaClass.RespondFromPopupDlg(this.dialogId, 4, this.notificationType);
  }
}
