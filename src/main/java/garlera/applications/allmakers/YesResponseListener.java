package garlera.applications.allmakers;

import android.content.DialogInterface;

/**
 * Reports response 6, Yes, for its dialog and notification type, ignoring which button was pressed.
 */
final class YesResponseListener implements DialogInterface.OnClickListener
{
  /**
   * The high word of showAlert's style, unshifted. With 0, the pressed button goes back with the
   * dialog id.
   */
  final int notificationType;
  final int dialogId;

  YesResponseListener(final int dialogId, final int notificationType)
  {
    this.dialogId = dialogId;
    this.notificationType = notificationType;
  }

  public final void onClick(final DialogInterface dialogInterface, final int i)
  {
    // 6 is Yes, on the positive button of both the Yes/No/Cancel and the Yes/No boxes.
    MainGarleRaClass.RespondFromPopupDlg(this.dialogId, 6, this.notificationType);
  }
}
