/*
 * Wraps one call to showContextualActionBar on the given MainGarleRaClass, to run wherever this
 * Runnable is executed.
 */
package garlera.applications.allmakers;

/**
 * Runnable which shows the contextual action bar
 */
final class ContextualActionBarRunnable implements Runnable {
    private final MainGarleRaClass mainActivity;
    ContextualActionBarRunnable(MainGarleRaClass mainActivity) {
	this.mainActivity=mainActivity;
    }
    @Override public final void run() {
	mainActivity.showContextualActionBar();
    }
}
