/*
 * Click listener whose handler does nothing, whichever button is pressed.
 */
package garlera.applications.allmakers;

import android.content.DialogInterface;

final class NoOpPopupListener implements DialogInterface.OnClickListener
{
  public final void onClick(final DialogInterface dialogInterface, final int i)
  {
  }
}
