/*
 * Fixed drawable resource ids: the activity caches three file-type icons by key, and the engine
 * returns appIconId.
 */
package garlera.applications.presentations;

/**
 * Drawable resource ids.
 */
public final class DrawableIds {
  public static final int appIconId = 2130837556;

  public static final int prdIconId = 2130837586;

  public static final int prlibIconId = 2130837587;

  public static final int pptIconId = 2130837588;
}
