package garlera.applications.allmakers;

import android.content.DialogInterface;

/**
 * Reports response 7, No, for its dialog and notification type, ignoring which button was pressed.
 */
final class NoResponseListener implements DialogInterface.OnClickListener
{
  /**
   * The masked high word of showAlert's style, unshifted. With 0, the button goes back with the
   * dialog id.
   */
  final int notificationType;
  final int dialogId;

  NoResponseListener(final int dialogId, final int notificationType)
  {
    this.dialogId = dialogId;
    this.notificationType = notificationType;
  }

  public final void onClick(final DialogInterface dialogInterface, final int i)
  {
    // 7 is No, used by both the Yes/No/Cancel and the Yes/No boxes of showAlert.
    MainGarleRaClass.RespondFromPopupDlg(this.dialogId, 7, this.notificationType);
  }
}
