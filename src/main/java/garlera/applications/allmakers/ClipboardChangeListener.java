/*
 * Reacts to primary clipboard changes by reloading the shared availableClipBoardFormats from
 * GetSmClipBoardData. It then adds the two low bits when a clipboard string exists, and notifies
 * the native library through libIO when any format bit is set.
 */
package garlera.applications.allmakers;

import android.content.ClipboardManager;

final class ClipboardChangeListener implements ClipboardManager.OnPrimaryClipChangedListener {
    private final MainGarleRaClass mainActivity;
    ClipboardChangeListener(MainGarleRaClass mainActivity) {
	this.mainActivity=mainActivity;
    }
    @Override public final void onPrimaryClipChanged() {
	String title [] =new String [1];
	title[0]="";
	MainGarleRaClass.availableClipBoardFormats=MainGarleRaClass.GetSmClipBoardData(0, 0, title);

	if (title[0]!=null) {
	    // A clip whose title equals AppCommands.getTitle() returns early, so the freshly stored
	    // formats stay but no change is reported.
	    if (title[0].compareTo(AppCommands.getTitle())==0) {
		return;
	    }
	}
	title[0]=null;

	if (MainGarleRaClass.GetClipBoardStringIfAny()!=null) {
	    MainGarleRaClass.availableClipBoardFormats|=3;
	}

	if (MainGarleRaClass.availableClipBoardFormats!=0) {
	    MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_INSTREAM_CLIPBOARDCHANGED,0,null);
	}
    }
}
