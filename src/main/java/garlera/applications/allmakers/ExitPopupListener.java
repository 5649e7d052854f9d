/*
 * Click listener that opens the dictionary dialog whichever button was pressed.
 */
package garlera.applications.allmakers;

import android.content.DialogInterface;

final class ExitPopupListener implements DialogInterface.OnClickListener
{
  public final void onClick(final DialogInterface dialogInterface, final int i)
  {
    garlera.applications.allmakers.dialogs.DictionaryDialog.showDictionaryDialog();
  }
}
