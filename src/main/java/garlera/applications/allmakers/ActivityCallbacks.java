package garlera.applications.allmakers;

/**
 * Marker that host activities of a WizardFragment must implement.
 */
public interface ActivityCallbacks{
}
