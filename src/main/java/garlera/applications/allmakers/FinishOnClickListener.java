package garlera.applications.allmakers;

import android.content.DialogInterface;

/**
 * On click listener which finishes the activity
 */
final class FinishOnClickListener implements DialogInterface.OnClickListener {

    /**
     * Any button closes the dialog and ends the whole activity.
     */
    @Override public final void onClick(DialogInterface dialog, int which) {
	    dialog.dismiss();
	    AppUtils.getActivity().finish();
    }
}
