package garlera.applications.allmakers;

import android.content.DialogInterface;

/**
 * Reports response 6 for its dialog and item, ignoring which button was pressed.
 */
final class PopupResponseListener6 implements DialogInterface.OnClickListener
{
  final int itemIndex;
  final int dialogId;

  PopupResponseListener6(final int dialogId, final int itemIndex)
  {
    this.dialogId = dialogId;
    this.itemIndex = itemIndex;
  }

  public final void onClick(final DialogInterface dialogInterface, final int i)
  {
    MainGarleRaClass.RespondFromPopupDlg(this.dialogId, 6, this.itemIndex);
  }
}
