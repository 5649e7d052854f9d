/*
 * Empty final class that declares no fields or methods.
 */
package garlera.applications.presentations;

public final class PresentationsPlaceholder {

}
