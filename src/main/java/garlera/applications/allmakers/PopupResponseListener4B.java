package garlera.applications.allmakers;

import android.content.DialogInterface;

/**
 * Reports response 4, the same as PopupResponseListener4, ignoring the button index.
 */
final class PopupResponseListener4B implements DialogInterface.OnClickListener
{
  final int itemIndex;
  final int dialogId;

  PopupResponseListener4B(final int dialogId, final int itemIndex)
  {
    this.dialogId = dialogId;
    this.itemIndex = itemIndex;
  }

  public final void onClick(final DialogInterface dialogInterface, final int i)
  {
    MainGarleRaClass.RespondFromPopupDlg(this.dialogId, 4, this.itemIndex);
  }
}
