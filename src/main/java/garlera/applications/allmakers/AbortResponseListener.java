package garlera.applications.allmakers;

import android.content.DialogInterface;

/**
 * Reports response 3 for its dialog and item, ignoring which button was pressed.
 */
final class PopupResponseListener3 implements DialogInterface.OnClickListener
{
  final int itemIndex;
  final int dialogId;

  PopupResponseListener3(final int dialogId, final int itemIndex)
  {
    this.dialogId = dialogId;
    this.itemIndex = itemIndex;
  }

  public final void onClick(final DialogInterface dialogInterface, final int i)
  {
    MainGarleRaClass.RespondFromPopupDlg(this.dialogId, 3, this.itemIndex);
  }
}
