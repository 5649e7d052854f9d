package garlera.applications.presentations;

/**
 * String resource ids holding the native library names.
 */
public final class StringIds {
  /**
   * These must match the generated string resource ids.
   */
  public static final int primaryLibNameId = 2131361894;

  public static final int secondaryLibNameId = 2131361995;
}
