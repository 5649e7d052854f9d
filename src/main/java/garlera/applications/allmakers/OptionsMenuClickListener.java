package garlera.applications.allmakers;

import android.view.View;

/**
 * Click listener which opens the options menu
 */
final class OptionsMenuClickListener implements View.OnClickListener {
    private final MainGarleRaClass mainActivity;
    OptionsMenuClickListener(MainGarleRaClass mainActivity) {
	this.mainActivity=mainActivity;
    }

    /**
     * Opens the menu of the current activity from AppUtils, not the stored mainActivity.
     */
    @Override 
    public final void onClick(View v) {
	AppUtils.getActivity().openOptionsMenu();
    }
}
