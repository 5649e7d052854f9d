/*
 * Declares an empty public final class with no members.
 */
package garlera.applications.allmakers;

public final class PlaceholderHolder {
}
