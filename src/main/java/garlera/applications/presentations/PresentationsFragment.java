package garlera.applications.presentations;

import android.os.Bundle;
import android.util.Log;

import garlera.applications.allmakers.MainGarleRaClass;

/**
 * Fragment of the presentations activity; it adds only the options menu choice.
 */
public final class PresentationsFragment extends MainGarleRaClass {
  @Override
  public final int getOptionsMenuId() {
    // Read each time the menu is built, so altMenu must be set before the menu is created.
    return Presentations.altMenu ? MenuIds.altMenuId : MenuIds.defaultMenuId;
  }

  /**
   * Initialise the fragment here.
   * 
   * @param savedInstanceState
   *          If the activity is being re-initialized after previously being
   *          shut down then this Bundle contains the data it most recently
   *          supplied in onSaveInstanceState(Bundle). Note: Otherwise it is
   *          null.
   */
  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    Log.d("PresentationsFragment", "onCreate()");

    super.onCreate(savedInstanceState);
  }

  /**
   * Called when the fragment is visible to the user and actively running.
   */
  @Override
  public final void onResume() {
    super.onResume();
  }
}
