package garlera.applications.allmakers;

import android.content.DialogInterface;

/**
 * Reports response 2, the same as PopupResponseListener2, ignoring the button index.
 */
final class PopupResponseListener2B implements DialogInterface.OnClickListener
{
  final int itemIndex;
  final int dialogId;

  PopupResponseListener2B(final int dialogId, final int itemIndex)
  {
    this.dialogId = dialogId;
    this.itemIndex = itemIndex;
  }

  public final void onClick(final DialogInterface dialogInterface, final int i)
  {
    MainGarleRaClass.RespondFromPopupDlg(this.dialogId, 2, this.itemIndex);
  }
}
