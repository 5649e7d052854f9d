/*
 * Saves the not-again checkbox of NoneArmCpuDialog as the DO_NOT_SHOW_NO_ARM_CPU preference,
 * storing the opposite of the checked state: checked saves false and unchecked saves true.
 */
package garlera.applications.allmakers.dialogs;

import android.widget.CompoundButton;

import garlera.applications.allmakers.AppUtils;

final class NoneArmCpuCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {

	final NoneArmCpuDialog dialog;
	
	NoneArmCpuCheckListener(NoneArmCpuDialog dialog) {
		this.dialog = dialog;
	}

	public final void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
		
		if (isChecked)
			AppUtils.savePreferenceBoolean("DO_NOT_SHOW_NO_ARM_CPU", false);
		else
			AppUtils.savePreferenceBoolean("DO_NOT_SHOW_NO_ARM_CPU", true);
	}
}
