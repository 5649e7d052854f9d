/*
 * Connects the shared app framework to SoundManager. setData forwards every native command to
 * handleCommand, and getItemCount answers the APPSPECIFIC_APPTYPE query with APPID_PRESENTATIONS
 * while passing any other id to handleLifecycleEvent as a possible media pause or resume event.
 * getLayoutType returns the app icon id, and isReady always reports false.
 */
package garlera.applications.presentations.engine;

import garlera.applications.allmakers.MainGarleRaClass;
import garlera.applications.allmakers.dictionaries.FullAppSpecifics;
import garlera.applications.presentations.DrawableIds;
import garlera.applications.presentations.SoundManager;

public final class PresentationsEngine extends FullAppSpecifics {
  @Override
  public final int getLayoutType() {
    return DrawableIds.appIconId;
  }

  @Override
  public final int getItemState(int itemId) {
    return super.getItemState(itemId);
  }

  /**
   * Any id other than 0 is passed on as a lifecycle event.
   */
  @Override
  public final int getItemCount(int itemId) {
    int count = 0;

    switch (itemId) {
    case MainGarleRaClass.APPSPECIFIC_APPTYPE:
      count = MainGarleRaClass.APPID_PRESENTATIONS;
      break;
    default:
      // The boolean from handleLifecycleEvent is ignored, so count stays 0 for every id other than
      // the app-type query.
      SoundManager.handleLifecycleEvent(itemId);
      break;
    }

    return count;
  }

  @Override
  public final int getColumnCount(int itemId) {
    return super.getColumnCount(itemId);
  }

  @Override
  public final boolean isReady() {
    return false;
  }

  @Override
  public final void setData(int cmdType, byte[] data) {
    SoundManager.handleCommand(cmdType, data);
  }
}
