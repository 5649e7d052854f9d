/*
 * Dismisses NoneArmCpuDialog when OK is tapped, without changing the not-again preference.
 */
package garlera.applications.allmakers.dialogs;

import android.view.View;

final class NoneArmCpuOkListener implements android.view.View.OnClickListener {

	final NoneArmCpuDialog dialog;
	
	NoneArmCpuOkListener(NoneArmCpuDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		this.dialog.dismiss();
	}
}
