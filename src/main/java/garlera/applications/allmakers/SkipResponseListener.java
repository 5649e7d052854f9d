package garlera.applications.allmakers;

import android.content.DialogInterface;

/**
 * Reports response 8, Skip, for its dialog and notification type, ignoring which button was pressed.
 */
final class SkipResponseListener implements DialogInterface.OnClickListener
{
  /**
   * The high word of showAlert's style, unshifted. With 0, the pressed button is sent back with
   * the dialog id.
   */
  final int notificationType;
  final int dialogId;

  SkipResponseListener(final int dialogId, final int notificationType)
  {
    this.dialogId = dialogId;
    this.notificationType = notificationType;
  }

  public final void onClick(final DialogInterface dialogInterface, final int i)
  {
    // 8 is Skip, which showAlert also uses for every unknown button code from 6 to 15.
    MainGarleRaClass.RespondFromPopupDlg(this.dialogId, 8, this.notificationType);
  }
}
