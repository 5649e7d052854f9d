/*
 * Dismisses the dialog, then reports the button id given at construction to the native library as
 * one 4-byte value under request code 12.
 */
package garlera.applications.allmakers;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
	final int buttonId;

	DialogClickListener( final int buttonId ) {
		this.buttonId = buttonId;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        
        // Signal the clicked button to the native library
	    byte[] bytes = new byte[4];
	    MainGarleRaClass.putDword(bytes, 0, buttonId);
	    MainGarleRaClass.libIO( 12, bytes.length, bytes );
	}
}
