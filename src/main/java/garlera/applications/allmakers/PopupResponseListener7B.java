package garlera.applications.allmakers;

import android.content.DialogInterface;

/**
 * Reports response 7, the same as PopupResponseListener7, ignoring the button index.
 */
final class PopupResponseListener7B implements DialogInterface.OnClickListener
{
  final int itemIndex;
  final int dialogId;

  PopupResponseListener7B(final int dialogId, final int itemIndex)
  {
    this.dialogId = dialogId;
    this.itemIndex = itemIndex;
  }

  public final void onClick(final DialogInterface dialogInterface, final int i)
  {
    MainGarleRaClass.RespondFromPopupDlg(this.dialogId, 7, this.itemIndex);
  }
}
