/*
 * Forwards generic motion events to the delegate activity's handler; with no delegate set it
 * returns false, so the event counts as not consumed.
 */
package garlera.applications.allmakers;

import android.view.MotionEvent;
import android.view.View;

final class GenericMotionDelegate implements View.OnGenericMotionListener {
	MainGarleRaClass delegate;
	final MainGarleRaClass activity;
	
	public GenericMotionDelegate(final MainGarleRaClass activity, final MainGarleRaClass delegate) {
		this.activity = activity;
		this.delegate = delegate;
	}
	
	@Override
	public final boolean onGenericMotion(final View v, final MotionEvent event) {
		if( delegate != null )
			return delegate.onGenericMotion( v, event );
		return false;
	}
}
