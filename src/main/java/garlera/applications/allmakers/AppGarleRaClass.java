package garlera.applications.allmakers;

/**
 * App-level state shared with the app specifics: whether the action bar is shown, and the hook
 * run when the kernel is ready for an app that was opened in mode 10.
 */
public final class AppGarleRaClass
{
    public static boolean actionBarVisible = false;

    /**
     * Empty: the app needs no work of its own when the kernel becomes ready.
     */
    public static void notifyReady()
    {
    }
}
