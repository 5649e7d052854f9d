package garlera.applications.allmakers;

import android.content.DialogInterface;

/**
 * Reports response 1 for its dialog and item, ignoring which button was pressed.
 */
final class PopupResponseListener1 implements DialogInterface.OnClickListener
{
  final int itemIndex;
  final int dialogId;

  PopupResponseListener1(final int dialogId, final int itemIndex)
  {
    this.dialogId = dialogId;
    this.itemIndex = itemIndex;
  }

  public final void onClick(final DialogInterface dialogInterface, final int i)
  {
    MainGarleRaClass.RespondFromPopupDlg(this.dialogId, 1, this.itemIndex);
  }
}
