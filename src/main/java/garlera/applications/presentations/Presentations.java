package garlera.applications.presentations;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import java.util.HashMap;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.MainGarleRaClass;
import garlera.applications.allmakers.GarleRaActivity;
import garlera.applications.filemanager.connection.NoteSyncTask;
import garlera.applications.filemanager.dropbox.DropboxFileSource;
import garlera.applications.filemanager.onedrive.DeviceKeyStore;
import garlera.applications.presentations.engine.PresentationsEngine;

public class Presentations extends GarleRaActivity {

  /**
   * Selects the alternative options menu.
   */
  public static boolean altMenu = false;

  /**
   * Static keys and ids are assigned on every construction, so the last activity constructed sets
   * them for the whole process.
   */
  public Presentations() {
    super();
    this.lastDocumentPath = "presentations";
    configName = "pr";
    configIndex = 15;

    DropboxFileSource.appKey = "YOUR_DROPBOX_APP_KEY";

    NoteSyncTask.consumerKey = "YOUR_CONSUMER_KEY";

    NoteSyncTask.consumerSecret = "YOUR_CONSUMER_SECRET";

    DeviceKeyStore.clientId = "YOUR_CLIENT_ID";

    Log.d("Presentations", "Presentations()");
  }

  @Override
  public final void setDrawableCache(final HashMap<String, Drawable> drawableCache) {
    // Keys are file extensions with the leading dot, except "prlib".
    drawableCache.put(".prd", this.getResources().getDrawable(DrawableIds.prdIconId));
    drawableCache.put("prlib", this.getResources().getDrawable(DrawableIds.prlibIconId));
    drawableCache.put(".ppt", this.getResources().getDrawable(DrawableIds.pptIconId));
  }

  @Override
  public final MainGarleRaClass getMainFragment() {
    return new PresentationsFragment();
  }

  @Override
  public final String[] getMenuLabels() {
    // The order of these labels is the order in which the menu shows them.
    return new String[] { "Northwind Presentations document", "PowerPoint 2007-2013 document", "PowerPoint 2000/XP/2003 document",
        "PowerPoint 97 document", "PDF file" };
  }

  @Override
  public final String getBaseName() {
    return "pr";
  }

  /**
   * Called when the activity is starting.
   * 
   * @param savedInstanceState
   *          If the activity is being re-initialized after previously being
   *          shut down then this Bundle contains the data it most recently
   *          supplied in onSaveInstanceState(Bundle). Note: Otherwise it is
   *          null.
   */
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    // Load the native library
    System.loadLibrary(this.getResources().getString(StringIds.primaryLibNameId));

    // The secondary library is optional, so a missing one is ignored while a missing primary
    // library ends startup with an error.
    try {
      System.loadLibrary(this.getResources().getString(StringIds.secondaryLibNameId));
    } catch (final UnsatisfiedLinkError e) {
      // ignore exception; library not there
    }

    // These values come from the native side, so they can only be read after the libraries above
    // are loaded.
    MainGarleRaClass.buildType = MainGarleRaClass.libGetDirectCData(0);
    MainGarleRaClass.debugFlags = MainGarleRaClass.libGetDirectCData(1);

    // The engine must be in place before super.onCreate() runs; the lite build never sets one
    // here.
    if (AppUtils.hasBuildFlag8()) {
      Log.d("Presentations", "onCreate(): full version");
      MainGarleRaClass.apc = new PresentationsEngine();
    } else if (AppUtils.hasNoBuildFlag8()) {
      Log.d("Presentations", "onCreate(): lite version");
    }

    // Called last so the base activity sees the build type, debug flags and engine set above.
    super.onCreate(savedInstanceState);
  }

  /**
   * Executed when the user clicks a options menu item.
   * 
   * @param item
   *          The selected item.
   * @return True if the event has been processed; false otherwise.
   */
  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    // The item is passed on even after handling here, so the base activity still processes it.
    PresentationsFragment.apc.handleMenuItem(item);

    return super.onOptionsItemSelected(item);
  }
}
