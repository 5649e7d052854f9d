/*
 * Sizes the placeholder view, and the file manager's empty view when one exists, to the action
 * bar's height once a layout pass has measured the bar.
 */
package garlera.applications.allmakers;

import android.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

final class ActionBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	ActionBar actionBar;
	final MainGarleRaClass activity;
	
	ActionBarLayoutListener( final MainGarleRaClass activity, final ActionBar actionBar ) {
		this.activity = activity;
		this.actionBar = actionBar;
	}
	
	private static void setViewHeight( final View view, final int height ) {
		if( view != null ) {
			final ViewGroup.LayoutParams params = view.getLayoutParams();
			params.height = height;
			view.setLayoutParams(params);
		}
	}
	
    @Override
    public final void onGlobalLayout() {
        final int nHeight = actionBar.getHeight();
        
        setViewHeight( MainGarleRaClass.actionBarPlaceHolder, nHeight );
        if( activity.mFileManager != null )
        	setViewHeight( activity.mFileManager.emptyView, nHeight );
        // Removing the listener after the first call makes the resize one-shot, so later layout
        // passes leave these heights as set.
        MainGarleRaClass.frameView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
