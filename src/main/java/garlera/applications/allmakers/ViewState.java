package garlera.applications.allmakers;

import android.os.MessageQueue;
import android.os.SystemClock;
import android.util.Log;

// idle handler that pumps pending UI work of the native library
public final class ViewState implements MessageQueue.IdleHandler
{
    public static boolean resizeNotifyPending = false;

    /**
     * Returning false removes this handler from the message queue.
     */
    @Override public final boolean queueIdle() // keeps getting called as long as this returns true
    {
	boolean result = false;
	if (!MainGarleRaClass.terminated)
	{
	    int idleResult = MainGarleRaClass.smIdle.pumpPendingUi(true);
	    // Any nonzero pump result marks the app as busy now for the idle refresh timing.
	    if (idleResult != 0)
	    {
		MainGarleRaClass.lastBusyJavaTime = SystemClock.uptimeMillis();
	    }
	    else if (MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_SYSTEM_IDLE_TOGGLE, 0, null) == 0)
	    {
		if (MainGarleRaClass.guiClass != null)
		{
		    MainGarleRaClass.guiClass.handleCommand(9);
		}
	    }
	    if (resizeNotifyPending)
	    {
		Log.d("resize", "idle notify toolbars");
		// Assumes guiClass is non-null here and below, unlike the guarded call above.
		MainGarleRaClass.guiClass.updateActionBar();
		resizeNotifyPending = false;
	    }
	    MainGarleRaClass.guiClass.refresh();
	    // The pending keyboard request is kept until the frame view has focus, then cleared.
	    if (MainGarleRaClass.delayedSip != 0)
	    {
		if (MainGarleRaClass.bMainFocus && MainGarleRaClass.frameView != null && MainGarleRaClass.frameView.hasFocus())
		{
		    MainGarleRaClass.SetImeKeyboard(MainGarleRaClass.delayedSip);
		    MainGarleRaClass.delayedSip = 0;
		}
	    }
	    // The handler stays installed unless the native pump returns -1.
	    result = (idleResult != -1);
	}
	return result;
    }
}
