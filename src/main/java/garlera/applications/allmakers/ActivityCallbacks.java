package garlera.applications.allmakers;

/**
 * Marker that host activities of a WizardFragment must implement.
 */
public interface ActivityCallbacks{
    // Called once the pending intent has been handed to the kernel at its first idle.
    void onNewIntentHandled();
}
