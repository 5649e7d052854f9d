/*
 * Reports a dialog cancel, such as the back key or an outside touch, to the main class. Unlike the
 * click listeners, which fix their own response, it uses a response code given at construction.
 */
package garlera.applications.allmakers;

import android.content.DialogInterface;

final class PopupCancelListener implements DialogInterface.OnCancelListener
{
  final int notificationType;
  final int dialogId;
  final int responseCode;

  PopupCancelListener(final int dialogId, final int responseCode, final int notificationType)
  {
    this.dialogId = dialogId;
    this.responseCode = responseCode;
    this.notificationType = notificationType;
  }

  public final void onCancel(final DialogInterface dialogInterface)
  {
    MainGarleRaClass.RespondFromPopupDlg(this.dialogId, this.responseCode, this.notificationType);
  }
}
