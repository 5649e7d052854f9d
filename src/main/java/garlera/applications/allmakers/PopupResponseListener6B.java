package garlera.applications.allmakers;

import android.content.DialogInterface;

/**
 * Reports response 6, the same as PopupResponseListener6, ignoring the button index.
 */
final class PopupResponseListener6B implements DialogInterface.OnClickListener
{
  final int itemIndex;
  final int dialogId;

  PopupResponseListener6B(final int dialogId, final int itemIndex)
  {
    this.dialogId = dialogId;
    this.itemIndex = itemIndex;
  }

  public final void onClick(final DialogInterface dialogInterface, final int i)
  {
    MainGarleRaClass.RespondFromPopupDlg(this.dialogId, 6, this.itemIndex);
  }
}
