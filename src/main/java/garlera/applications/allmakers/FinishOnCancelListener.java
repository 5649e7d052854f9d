package garlera.applications.allmakers;

import android.content.DialogInterface;

/**
 * On cancel listener which finishes the activity
 */
final class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    /**
     * Cancelling the dialog ends the activity just as a button click would.
     */
    @Override public final void onCancel(DialogInterface dialog) {
	dialog.dismiss();
	AppUtils.getActivity().finish();
    }
}
