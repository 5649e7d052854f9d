package garlera.applications.allmakers;

import android.content.DialogInterface;

/**
 * Reports response 1, the same as PopupResponseListener1, ignoring the button index.
 */
final class PopupResponseListener1B implements DialogInterface.OnClickListener
{
  final int itemIndex;
  final int dialogId;

  PopupResponseListener1B(final int dialogId, final int itemIndex)
  {
    this.dialogId = dialogId;
    this.itemIndex = itemIndex;
  }

  public final void onClick(final DialogInterface dialogInterface, final int i)
  {
    MainGarleRaClass.RespondFromPopupDlg(this.dialogId, 1, this.itemIndex);
  }
}
