/*
 * Cancelling the dialog sends INCOMMAND_DATA_CANCELOPERATION to the native library through libIO,
 * with no data and no result checked.
 */
package garlera.applications.allmakers;

import android.content.DialogInterface;

final class WaitDialogCancelListener implements DialogInterface.OnCancelListener {
    private final NativeCommandBridge owner;
    WaitDialogCancelListener(NativeCommandBridge owner) {
	this.owner=owner;
    }

    @Override public final void onCancel(DialogInterface dialog) {
	MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_DATA_CANCELOPERATION, 0, null);
    }
}
