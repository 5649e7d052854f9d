package garlera.applications.allmakers;

import android.content.DialogInterface;

final class WaitDialogCancelListener implements DialogInterface.OnCancelListener {
    private final NativeCommandBridge owner;
    WaitDialogCancelListener(NativeCommandBridge owner) {
	this.owner=owner;
    }

    /**
     * Tells the native library the wait dialog was cancelled.
     */
    @Override public final void onCancel(DialogInterface dialog) {
	MainGarleRaClass.libIO(35, 0, null);
    }
}
