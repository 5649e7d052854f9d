package garlera.applications.allmakers;

import android.content.DialogInterface;

/**
 * Reports response 1, OK, for its dialog and notification type, ignoring which button was pressed.
 */
final class OkResponseListener implements DialogInterface.OnClickListener
{
  /**
   * The high word of showAlert's style, unshifted. With 0, the pressed button goes back with the
   * dialog id.
   */
  final int notificationType;
  final int dialogId;

  OkResponseListener(final int dialogId, final int notificationType)
  {
    this.dialogId = dialogId;
    this.notificationType = notificationType;
  }

  public final void onClick(final DialogInterface dialogInterface, final int i)
  {
    // 1 is OK, sent from the positive button of both the OK and the OK/Cancel boxes.
    MainGarleRaClass.RespondFromPopupDlg(this.dialogId, 1, this.notificationType);
  }
}
