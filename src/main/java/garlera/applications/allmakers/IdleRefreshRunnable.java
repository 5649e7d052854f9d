/*
 * Runs a self-rescheduling refresh loop on mainLoopHandler. Each pass counts down the late
 * full-screen toggle, checks for pending edit work, and pumps the library's pending UI. It then
 * reposts javaRefreshRun after 10 ms when busy or 100 ms when idle. The loop stops when terminated
 * is set or pumpPendingUi returns -1, because no repost happens then.
 */
package garlera.applications.allmakers;

import android.os.SystemClock;

final class IdleRefreshRunnable implements Runnable // refresh app only if necessary
{
	private final MainGarleRaClass mainActivity;
	IdleRefreshRunnable(MainGarleRaClass mainActivity) {this.mainActivity=mainActivity;}
	@Override public final void run()
	{
		if (MainGarleRaClass.terminated)
		{
			// ignore further updates
		}
		else
		{
			// ToggleFsfv
			boolean needsRefresh = false;
			if (MainGarleRaClass.lateFullScreenCounter > 0)
			{
				MainGarleRaClass.lateFullScreenCounter--;
				// Counter 2 becomes 1 and toggles with 0; on the next pass 1 becomes 0 and toggles
				// with 8, so the two toggles land on consecutive passes.
				if (MainGarleRaClass.lateFullScreenCounter == 1)
					MainGarleRaClass.ToggleFsfv(0, true);
				if (MainGarleRaClass.lateFullScreenCounter == 0)
				{
					MainGarleRaClass.ToggleFsfv(8, true);
				}
				needsRefresh = true;
			}
			// refreshTextView
			if (!needsRefresh && (MainGarleRaClass.frameView.editState == null || MainGarleRaClass.frameView.editState.inputPending || AndroidVersionClass.state != 0 || !MainGarleRaClass.frameView.editState.pendingOnEdit))
			{
				needsRefresh = true;
			}

			int idleResult = MainGarleRaClass.smIdle.pumpPendingUi(false);
			if (idleResult != -1)
			{
				if (idleResult == 1)
				{
					needsRefresh = true;
				}
				// Busy passes restamp lastBusyJavaTime, which the idle branch uses to hold the 10
				// ms interval for 3 seconds.
				if (needsRefresh)
				{
					MainGarleRaClass.lastBusyJavaTime = SystemClock.uptimeMillis();
				}
				else
				{
					// keep the short interval for 3 secs after the last busy pass
					if (SystemClock.uptimeMillis() - MainGarleRaClass.lastBusyJavaTime < 3000)
						needsRefresh = true;
				}
				if (needsRefresh)
				{
					MainGarleRaClass.mainLoopHandler.postDelayed(MainGarleRaClass.javaRefreshRun, 10);
				}
				else
					MainGarleRaClass.mainLoopHandler.postDelayed(MainGarleRaClass.javaRefreshRun, 100); // more idle: reduce idle interval
			}
		}
	}
}
