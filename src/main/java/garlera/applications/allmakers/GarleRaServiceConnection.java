/*
 * Bridges the Android service binding to the billing commands. On connect it installs the
 * binder-wrapped billing interface, runs a pending restore once, and then replays the queued
 * messages before clearing the queue. On disconnect it installs null instead.
 */
package garlera.applications.allmakers;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class GarleRaServiceConnection implements ServiceConnection
{
  public final void onServiceConnected(final ComponentName componentName, final IBinder iBinder)
  {
    AppCommands.swapBillingService(true, com.billing.service.aidl.BillingServiceStub.asInterface(iBinder));
    if (AppCommands.restorePending)
    {
      // The flag is cleared before restoreBilling runs, so a reconnect does not repeat the
      // restore.
      AppCommands.restorePending = false;
      AppCommands.restoreBilling();
    }

    if (AppCommands.pendingMessages != null)
    {
      // entries are stored as consecutive pairs
      for (int i = 1; i < AppCommands.pendingMessages.length; i += 2)
      {
        // The loop pairs elements 0 and 1, then 2 and 3, and so on, so an odd trailing element is
        // never sent.
        AppCommands.startOrQueue(AppCommands.pendingMessages[i - 1], AppCommands.pendingMessages[i]);
      }

      // Cleared only after the whole replay, so messages are queued once and sent once.
      AppCommands.pendingMessages = null;
    }
  }

  public final void onServiceDisconnected(final ComponentName componentName)
  {
    AppCommands.swapBillingService(true, null);
  }
}
