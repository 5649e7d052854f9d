package garlera.applications.allmakers;

import android.content.DialogInterface;

/**
 * Reports response 4 for its dialog and item, ignoring which button was pressed.
 */
final class PopupResponseListener4 implements DialogInterface.OnClickListener
{
  final int itemIndex;
  final int dialogId;

  PopupResponseListener4(final int dialogId, final int itemIndex)
  {
    this.dialogId = dialogId;
    this.itemIndex = itemIndex;
  }

  public final void onClick(final DialogInterface dialogInterface, final int i)
  {
    MainGarleRaClass.RespondFromPopupDlg(this.dialogId, 4, this.itemIndex);
  }
}
