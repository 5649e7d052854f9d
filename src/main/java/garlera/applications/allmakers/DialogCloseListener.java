/*
 * Routes a close-button click to WizardFragment.notifyActivity, which makes the hosting
 * GarleRaActivity dismiss the wizard.
 */
package garlera.applications.allmakers;

import android.view.View;

final class DialogCloseListener implements View.OnClickListener{
    private final WizardFragment dialog;
    DialogCloseListener(WizardFragment dialog) {
	this.dialog=dialog;
    }

    @Override
    public final void onClick(View view) {
	dialog.notifyActivity();
    }
}
