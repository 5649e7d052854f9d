/*
 * Drawing surface for the engine's frame. It forwards size changes, redraw requests and trackball
 * motion to MainGarleRaClass through libIO, and paints the blinking text-cursor highlight.
 * setViewSize gates frame-size reports on MainGarleRaClass.openGlSuccessStage and keeps per-index
 * pending sizes; the first report that passes starts a ResizeThread, and later reports are sent
 * only when the size changes. onDraw clips the inherited drawing away and renders only the
 * highlight, whose blink phase lives in bits of MainGarleRaClass.jcOnFlags. Most fields are static
 * and shared by all instances, and each constructor re-creates the pending arrays, matrix and
 * rectangles.
 */
package garlera.applications.allmakers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class FrameGarleRaClass extends AndroidVersionClass
{
	public static boolean flagUnused = false;
	public int extraFlags;
	/**
	 * Half the gap between the view size and the size reported to the engine; invalidateArea adds
	 * it and sendTouchEvent subtracts it.
	 */
	public  static int offsetX;
	public  static int offsetY;

	/**
	 * Created by the first size report that gets through; once it exists, setViewSize sends only
	 * changed sizes.
	 */
	public static ResizeThread resizeThread = null;
	/**
	 * Set when libIO returns nonzero for a frame-size command.
	 */
	public static boolean resizePending = true;
	/**
	 * Last size sent, compared against each new size once the resize thread exists.
	 */
	public static int lastWidth = 0;
	public static int lastHeight = 0;

	public int alpha;
	public static int[]     screenLocation;
	/**
	 * Area of the last cursor highlight, cleared at the next screen-coordinate draw; it is
	 * assigned the same Rect object as MainGarleRaClass.jcRect.
	 */
	public static Rect      clipRect;
    public Paint   		paint;
    public Rect[]   		clipRects;
    public boolean  		disabled;
    public static  Matrix   tempMatrix ;
    /**
     * Pending size per index 0 and 1, stored while openGlSuccessStage is neither 1 nor 4.
     */
    public static boolean[] pendingFlags;
    public static int[] 	pendingWidths;
    public static int[] 	pendingHeights;
    /**
     * Makes sure VIEWPORTSIZEVALID is sent at most once per process.
     */
    public static boolean 	stageNotified = false;

    /**
     * Height change in dp beyond which onSizeChanged sets AppUtils.linkOpening.
     */
    private final float resizeThreshold = 200.0f;

    /**
     * Returning true tells the input method framework to treat the view as a text editor; each
     * query is logged under debug flag 2.
     */
    @Override 
    public boolean onCheckIsTextEditor() {

     	 writeDebugLog(false, 2, "IsTextEditor");
         return true;
     }
   
    public FrameGarleRaClass(Context context) {
    	
        super(context);
        initialize(); 
    }

    public FrameGarleRaClass(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public FrameGarleRaClass(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * Draws only in builds with flag 8, or otherwise when debugLevel is 1. It paints jcRect
     * clipped to each rectangle in clipRects, then records jcRect as the area onDraw must clear
     * next time.
     */
    private void drawCursorHighlight(Canvas canvas)
    {
	    if (AppUtils.hasNoBuildFlag8() && (AppSpecifics.debugLevel == 1)
	    	|| AppUtils.hasBuildFlag8())
        {
        	if ((FrameGarleRaClass.this).clipRects != null)
	        {
	            	for (int i = 0; i < ((FrameGarleRaClass.this).clipRects).length; i++)
		            {
		            	// Copied because intersect overwrites its receiver, which would otherwise
		            	// shrink jcRect before the next clip rectangle.
		            	Rect highlightRect = new Rect(MainGarleRaClass.jcRect);
		            	if (highlightRect.intersect((FrameGarleRaClass.this).clipRects[i]))
			            {
			            	canvas.drawRect(highlightRect, paint);
			            }
		            }
	        }
            clipRect = MainGarleRaClass.jcRect;
        }
    }

    private void initialize()
    {
        disabled = false;
        alpha = 255;
        extraFlags = 0;

        setDrawingCacheEnabled(false);

        pendingFlags = new boolean[2];
        pendingWidths = new int[2];
        pendingHeights = new int[2];
        FrameGarleRaClass.pendingFlags[1] = (pendingFlags[0] = false);

        paint = new Paint();
        paint.setAntiAlias(false);
        // Opaque black without antialiasing, used for the cursor highlight.
        paint.setARGB(255, 0, 0, 0);
        tempMatrix = new Matrix();
        screenLocation = new int[2];
        clipRect = new Rect(0, 0, 0, 0);
        if ((MainGarleRaClass.buildType & 0x80) != 0) {
            defaultFlags = (defaultFlags | 0x80); }
    }

    /**
     * Stage 1 accepts only index 0 and stage 4 only index 1, and the first accepted report sends
     * VIEWPORTSIZEVALID. In any other stage the size is stored as pending and passed on only while
     * no resize thread exists. Returns true only when a frame size was sent.
     */
    public static boolean setViewSize(int index, int width, int height)
    {
        boolean result = false;
        if (!MainGarleRaClass.terminated)
        {
	        if (MainGarleRaClass.openGlSuccessStage != 4)
	        {
		        if (MainGarleRaClass.openGlSuccessStage != 1)
		        {
			        pendingFlags[index] = true;
			        pendingWidths[index] = width;
			        pendingHeights[index] = height;
			        if (resizeThread != null) {
				        return result;
			        }
		        }
		        else if (index == 1)
		        {
			        return result;
		        }
		        else if (!stageNotified)
		        {
			        stageNotified = true;
			        MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_MESSAGE_OPENGL_VIEWPORTSIZEVALID, 0, null);
		        }
	        }
	        else if (index == 0)
	        {
		        return result;
	        }
	        else if (!stageNotified)
	        {
		        stageNotified = true;
		        MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_MESSAGE_OPENGL_VIEWPORTSIZEVALID, 0, null);
	        }

	        // Set even when the size is not positive and nothing is sent.
	        MainGarleRaClass.callGenericLateResize = true;
	        if ((width > 0) && (height > 0)) {

		        // The 1000/1000 factor keeps the size, so both offsets end up 0; width 1080 gives
		        // (1080 - 1080) >> 1 = 0.
		        int scaledWidth = width * 1000 / 1000;
		        int scaledHeight = height * 1000 / 1000;
		        offsetX = width;
		        offsetY = height;
		        offsetX = offsetX - scaledWidth;
		        offsetY -= scaledHeight;
		        offsetX >>= 1;
		        offsetY >>= 1;

		        Point screenSize = AppUtils.getScreenSize();

		        // 16 bytes: reported width and height, then the screen size from AppUtils.
		        byte[] buffer = new byte[16];
		        MainGarleRaClass.putDword(buffer, 0, scaledWidth);
		        MainGarleRaClass.putDword(buffer, 4, scaledHeight);
		        MainGarleRaClass.putDword(buffer, 8, screenSize.x);
		        MainGarleRaClass.putDword(buffer, 12, screenSize.y);

		        if (resizeThread != null) {

			        if ((lastWidth != scaledWidth) || (lastHeight != scaledHeight))
			        {
				        // The size is recorded as sent even when libIO returns nonzero, so the
				        // same size is not sent again.
				        if (MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_BFT_FRAME_SIZE, 16, buffer) != 0) {

					        // the resize was not applied yet; mark it as pending
					        resizePending = true;
				        }
				        result = true;
				        lastWidth = scaledWidth;
				        lastHeight = scaledHeight;
			        }
		        }
		        else
		        {
			        // The first accepted size is sent unconditionally and starts the thread; after
			        // that, only changed sizes are sent.
			        MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_BFT_FRAME_SIZE, 16, buffer);

			        startResizeThread();

			        result = true;
			        lastWidth = scaledWidth;
			        lastHeight = scaledHeight;
		        }
	        }
        }
        return result;
    }

    /**
     * Replaces resizeThread without checking for an existing one; setViewSize calls it only when
     * none exists.
     */
    public static void startResizeThread()
    {
        resizeThread = new ResizeThread();
        resizeThread.start();
    }

    /**
     * Takes engine coordinates and shifts them by the frame offsets; does nothing while disabled.
     */
    public final void invalidateArea(int left, int top, int right, int bottom)
    {
        if (!disabled) {
            invalidate(offsetX + left, offsetY + top, offsetX + right, offsetY + bottom);
        }
    }
 
    /**
     * The superclass draws under an empty clip, so only the cursor highlight reaches the screen.
     */
    @Override
    public void onDraw(Canvas canvas)
    {
    	if (!MainGarleRaClass.terminated) {
	        // Flag 2 is Canvas.CLIP_SAVE_FLAG. This save is undone early on the normal path and at
	        // the very end on the screen-coordinate path.
	        canvas.save(2);
	        Matrix matrix = canvas.getMatrix();
	        float matrixValues[] = new float[9];
	        matrix.getValues(matrixValues);

	        boolean drawInScreenCoordinates;

	        // A negative vertical translation switches to drawing with a matrix set to the view's
	        // screen position.
	        drawInScreenCoordinates = matrixValues[Matrix.MTRANS_Y] < 0;

	        if (drawInScreenCoordinates) {
				// draw in screen coordinates: translate to the view's location on screen
				this.getLocationOnScreen(FrameGarleRaClass.screenLocation);
				FrameGarleRaClass.tempMatrix.setTranslate(FrameGarleRaClass.screenLocation[0], FrameGarleRaClass.screenLocation[1]);

				canvas.setMatrix(FrameGarleRaClass.tempMatrix);

				// clear the area of the last cursor highlight
				if (MainGarleRaClass.openGlSuccessStage == 4) {
					canvas.clipRect(FrameGarleRaClass.clipRect, Region.Op.REPLACE);
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				}
			}

	        canvas.clipRect(0.0f, 0.0f, 0.0f, 0.0f, Region.Op.REPLACE);
	        super.onDraw(canvas);

	        // In screen mode the clip is widened to the whole view for the highlight; otherwise
	        // restore brings back the clip saved above.
	        if (drawInScreenCoordinates) {
				// restore clip to full frame view
				canvas.clipRect(0.0f, 0.0f, FrameGarleRaClass.this.getWidth(), FrameGarleRaClass.this.getHeight(), Region.Op.REPLACE);
			} else {
				canvas.restore();
			}

            // The highlight needs an enabled view, stage 4 and jcOnFlags bit 0x80. A
            // supressJcBlink value of 1 hides it, and any other nonzero value draws it without
            // blinking.
            if (!this.disabled && (MainGarleRaClass.openGlSuccessStage == 4) && ((MainGarleRaClass.jcOnFlags & 0x80) != 0))
            {
                    if (MainGarleRaClass.supressJcBlink != 0)
                    {
                            if (MainGarleRaClass.supressJcBlink != 1) {
                                drawCursorHighlight(canvas);
                            }
                    }
                    else
                    {
                        // Blinking needs a low nibble of jcOnFlags of at least 2, main focus, and
                        // not the presentation app in edit-note mode.
                        if (((MainGarleRaClass.jcOnFlags & 0xf) >= 2) && (MainGarleRaClass.bMainFocus) &&
	                        ((MainGarleRaClass.apc.getItemCount(MainGarleRaClass.APPSPECIFIC_APPTYPE) != MainGarleRaClass.APPID_PRESENTATIONS) || (MainGarleRaClass.apc.getItemCount(MainGarleRaClass.APPSPECIFIC_PR_EDITNOTEMODE) == 0)))
                        {
                            // With bit 0x20 set, the current phase is kept and the highlight is
                            // drawn while 0x40 is clear. With 0x20 clear the phase flips: 0x40 set
                            // is cleared and the highlight drawn, 0x40 clear is set and nothing
                            // drawn. The time is then stamped and 0x20 set, so each clearing of
                            // 0x20 toggles visibility once.
                            if ((MainGarleRaClass.jcOnFlags & 0x20) != 0)
                            {
                                if ((MainGarleRaClass.jcOnFlags & 0x40) == 0)
                                {
                                    drawCursorHighlight(canvas);
                                }
                            }
                            else
                            {
                                if ((MainGarleRaClass.jcOnFlags & 0x40) != 0)
                                {
                                    MainGarleRaClass.jcOnFlags &= ~0x40;
                                    drawCursorHighlight(canvas);
                                }
                                else
                                {
                                    MainGarleRaClass.jcOnFlags |= 0x40;
                                }
                                MainGarleRaClass.jcOnTimer = SystemClock.uptimeMillis();
                                MainGarleRaClass.jcOnFlags |= 0x20;
                            }
                        }
                    }
            }

	        // The original matrix must go back before the final restore, since setMatrix replaced
	        // it above.
	        if (drawInScreenCoordinates) {
				// put back the saved matrix and restore the canvas
				canvas.setMatrix(matrix);

				canvas.restore();
			}
        }
    }
 
    /**
     * Before stage 4 the new size is reported as index 0. When one dimension is unchanged,
     * resizeNotifyPending is set, and a height change beyond 200dp sets linkOpening: false when
     * growing, true when shrinking. Example at density 3: the threshold is 600, and height 2000 to
     * 1200 gives -800, so linkOpening becomes true. The first layout from 0x0 changes both
     * dimensions and skips this.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
	    if (MainGarleRaClass.openGlSuccessStage != 4) {
		    setViewSize(0, w, h);
	    }

	    int deltaW = w - oldw;
	    int deltaH = h - oldh;
	    int rh = (int) (resizeThreshold * getResources().getDisplayMetrics().density);

	    if ((deltaW == 0) || (deltaH == 0))
	    {
		    if (deltaH > rh)
		    {
			    AppUtils.linkOpening = false;
			    Log.d("resize", "set restoreToolbars");
		    }
		    else if (deltaH < -rh)
		    {
			    AppUtils.linkOpening = true;
			    Log.d("resize", "set hide Toolbars");
		    }

		    ViewState.resizeNotifyPending = true;
	    }

	    if (MainGarleRaClass.apc != null)
	    {
		    MainGarleRaClass.apc.applyOrientation();
	    }
    }
   
    /**
     * Trackball motion is multiplied by 100 so two decimals survive as integers, e.g. 0.25 becomes
     * 25; only the first 12 of the 16 bytes are sent. The event still goes to the superclass, and
     * its result is returned.
     */
    @Override
    public boolean onTrackballEvent(android.view.MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();

        byte[] buffer = new byte[16];
        MainGarleRaClass.putDword(buffer, 0, MainGarleRaClass.GUICOMMAND_TRACKBALL);
        int scaledX = (int)(x * 100.0F);
        MainGarleRaClass.putDword(buffer, 4, scaledX);
        int scaledY = (int)(y * 100.0F);
        MainGarleRaClass.putDword(buffer, 8, scaledY);
        MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_INSTREAM_PUTCOMMAND, 12, buffer);
         
        return super.onTrackballEvent(event);
    }
}
