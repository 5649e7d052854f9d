/*
 * On cancel, dismisses the dialog and sends the stored dialog code to the native library as a
 * four-byte buffer through libIO.
 */
package garlera.applications.allmakers;

import android.content.DialogInterface;

/**
 * Dialog cancellation listener
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final int dialCodeValue;
    DialogCancelListener(int dialCode) {
	dialCodeValue=dialCode;
    }

    @Override 
    public final void onCancel(DialogInterface dialog) {
	dialog.dismiss();
	byte[] reply = new byte[4];
	// putDword writes the code at offset 0, filling the whole reply.
	MainGarleRaClass.putDword(reply, 0, dialCodeValue);
	MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_DATA_ASSETS_PASS, 4, reply);
    }
}
