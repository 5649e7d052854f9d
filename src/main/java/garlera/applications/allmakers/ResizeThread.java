/*
 * Runs on a background thread: it settles the OpenGL stage, then passes the OS version, start
 * flags, screen size, density and cached OpenGL workaround flags to libLoop. Stage 2 rebuilds EGL
 * and becomes 3 on success or 1 on failure; any other stage becomes 1.
 */
package garlera.applications.allmakers;

import android.graphics.Point;

public final class ResizeThread extends Thread
{

    /**
     * Set true once openGlSuccessStage is settled, before libLoop is entered.
     */
    public boolean openGlReady;

    protected ResizeThread() {
	super();
	openGlReady = false;
    }

    @Override public final void run()
    {
	int startFlags = 1;
	if (MainGarleRaClass.openGlSuccessStage == 2)
	{
	    OpenGlLayerClass.destroyEgl();
	    MainGarleRaClass.openGlSuccessStage = (MainGarleRaClass.openGlLayer.init() != false) ? 3 : 1;
	}
	else
	    MainGarleRaClass.openGlSuccessStage = 1;
	openGlReady = true;
	// density scale factor times 1000, rounded
	int densityX1000 = (int)(AppUtils.getActivity().getResources().getDisplayMetrics().density * 1000.0 + 0.5);

	// cached OpenGL workaround flags
	byte[] buffer = NativeCommandBridge.readPrefBytes(null, "oglhackscache", false);
	// Without the cached preference the workaround flags are 0.
	int rasterOpHacksCache = (buffer != null) ? MainGarleRaClass.getDword(buffer, 0) : 0;

	// Bit 0 of startFlags means OpenGL is usable; bit 1 marks a tablet.
	if (MainGarleRaClass.openGlSuccessStage == 1)
	    startFlags = 0;
	// Example: stage 3 on a tablet gives startFlags 3, and stage 1 on a phone gives 0.
	if (AppUtils.isTablet())
	    startFlags|=2;

	Point screenSize=AppUtils.getScreenSize();

	MainGarleRaClass.libLoop(MainGarleRaClass.androidOsVersion, startFlags, screenSize.x, screenSize.y, densityX1000, rasterOpHacksCache);
    }
}
