/*
 * Menu resource ids; the fragment returns altMenuId when Presentations.altMenu is true, else
 * defaultMenuId.
 */
package garlera.applications.presentations;

/**
 * Menu resource ids.
 */
public final class MenuIds {
  public static final int defaultMenuId = 2131623938;

  public static final int altMenuId = 2131623939;
}
