package garlera.applications.allmakers;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * A SurfaceView that owns one process-wide EGL display, context and window surface in static
 * fields, and reports surface lifecycle to the native part through MainGarleRaClass.libIO.
 * Because the EGL state is static, a second instance shares and overwrites it.
 */
public class OpenGlLayerClass extends SurfaceView
        implements SurfaceHolder.Callback
    {
    private static boolean opaqueFormat = true;		// true=use opaque format for the surface

    public static EGL10 eglInstance = null;
    public static EGLDisplay eglDisplay = null;
    public static EGLSurface eglSurface = null;
    public static EGLContext eglContext = null;
    /**
     * Written from the surface callbacks and read by waitUntilSurfaceReady(); any nonzero value
     * ends that wait, so state 1 already releases waiting threads.
     */
    public static int surfaceState=0;	// 0 = no surface, 1 = surface created, 2 = surface ready

    // generic base class
    public OpenGlLayerClass(Context context)
        {
        super(context);
        setupHolder();
        }


    // generic base class
    public OpenGlLayerClass(Context context, AttributeSet attrs)
        {
        super(context, attrs);
        setupHolder();
        }

    // generic base class
    public OpenGlLayerClass(Context context, AttributeSet attrs, int defStyle)
        {
        super(context, attrs, defStyle);
        setupHolder();
        }

    /**
     * Helper function to get an integer attribute of an EGL configuration.
     * @param egl The EGL instance.
     * @param dpy The EGL display.
     * @param config The EGL configuration.
     * @param attribute Which attribute?
     * @return The integer value of the EGL attribute, or zero on error.
     */
    private static int getConfigAttrib(EGL10 egl, EGLDisplay dpy, EGLConfig config, int attribute)
        {
        int[] value = new int[1];

        // An attribute that cannot be queried reads as 0, which the selection loop in initEgl()
        // treats like a real zero size.
        return egl.eglGetConfigAttrib(dpy, config, attribute, value) ? value[0] : 0;
        }

    // destroy all OpenGL objects
    static public void destroyEgl()
        {
        if (eglInstance != null)
            {
            // Unbinds the context before destroying it and the surface, so neither is current when
            // released; EGL_NO_SURFACE and EGL_NO_CONTEXT are the required pair for unbinding.
            eglInstance.eglMakeCurrent(eglDisplay,EGL10.EGL_NO_SURFACE,EGL10.EGL_NO_SURFACE,EGL10.EGL_NO_CONTEXT);
            if (eglSurface != null)
                {
                eglInstance.eglDestroySurface(eglDisplay,eglSurface);
                eglSurface = null;
                }

            if (eglContext != null)
                {
                eglInstance.eglDestroyContext(eglDisplay,eglContext);
                eglContext = null;
                }

            // Terminates the display last, after every object created on it is gone. eglDisplay
            // itself is not cleared, so a later initEgl() fetches it again.
            eglInstance.eglTerminate(eglDisplay);

            // Clearing the instance makes a repeated destroyEgl() a no-op.
            eglInstance = null;
            }
        }

    // first initialization of the view
    private void setupHolder()
        {
        SurfaceHolder holder = getHolder();
        if (holder != null)
            {
            // Stage 2 means the holder exists and callbacks are registered; stage 1 (no holder)
            // later blocks surfaceChanged from resizing the view.
            MainGarleRaClass.openGlSuccessStage = 2;	// OpenGL initialization prepared

            if (opaqueFormat)
                holder.setFormat(PixelFormat.OPAQUE);
            else
                holder.setFormat(PixelFormat.TRANSLUCENT);

            // The GPU surface type is ignored on newer platform levels but kept for older ones.
            holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);

            // Registering last means the callbacks see the format and type already set.
            holder.addCallback(this);
            }
        else
            MainGarleRaClass.openGlSuccessStage = 1;
        }

    /**
     * Must hold this object's monitor for notifyAll(), which is why it is a separate synchronized
     * method called from the unsynchronized surfaceCreated().
     */
    private synchronized void notifyWaiters()
        {
        notifyAll();
        }

    /**
     * Create an EGL context, selecting an appropriate configuration.
     *
     * @return		true = success
     *			false = insufficient resources
     */
    public final boolean initEgl()
        {
        // Receives the EGL major and minor version from eglInitialize(); the values are not used
        // further.
        int[] mValue = new int[2];
        // Specify a configuration for our opengl session
        // that fits our screen and look
        int[] attributes = new int[]
            {
            EGL10.EGL_RED_SIZE, 4,
            EGL10.EGL_GREEN_SIZE, 4,
            EGL10.EGL_BLUE_SIZE, 4,
            EGL10.EGL_RENDERABLE_TYPE, 4,	// EGL_OPENGL_ES2_BIT
            EGL10.EGL_NONE
            };

        EGLConfig[]	configs;
        EGLConfig		config = null;
        int[]		num_config = new int[1];

        AndroidVersionClass.writeDebugLog(false,16,"InitEgl");

        if ((eglInstance = (EGL10) EGLContext.getEGL()) == null)
            return false;
        else if ((eglDisplay = eglInstance.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY))  == null)
            return false;
        else
            {
            eglInstance.eglInitialize(eglDisplay, mValue);

            // get the number of configurations
            eglInstance.eglChooseConfig(eglDisplay, attributes, null, 0, num_config);

            int numConfigs = num_config[0];

            // No config offers at least 4 bits per colour with ES 2 support, so there is nothing
            // to choose from.
            if (numConfigs == 0)
                return false;
            else
                {
                configs = new EGLConfig[numConfigs];

                eglInstance.eglChooseConfig(eglDisplay, attributes, configs, numConfigs, num_config);

                EGL10		egl = eglInstance;
                EGLDisplay	dpy = eglDisplay;

                EGLConfig	bestConfig = null;
                int			bestDiff = 0;
                int			bestDepth = 0;

                int rNeed,gNeed,bNeed,aNeed;

                // The wanted channel sizes follow the holder format set in setupHolder(): RGB565
                // with no alpha for opaque, RGBA8888 for translucent.
                if (opaqueFormat)
                    {
                    rNeed = 5;
                    gNeed = 6;
                    bNeed = 5;
                    aNeed = 0;
                    }
                else
                    {
                    rNeed = 8;
                    gNeed = 8;
                    bNeed = 8;
                    aNeed = 8;
                    }

                for (EGLConfig config2 : configs)
                    {
                    int d = getConfigAttrib(egl, dpy, config2, EGL10.EGL_DEPTH_SIZE);
                    int s = getConfigAttrib(egl, dpy, config2, EGL10.EGL_STENCIL_SIZE);

                    int t = getConfigAttrib(egl, dpy, config2, EGL10.EGL_SURFACE_TYPE);

                    if (d < 0 || s < 0)
                        continue;   // invalid depth or stencil size

                    if ((t & EGL10.EGL_WINDOW_BIT) == 0)
                        continue;   // cannot render into a window

                    int r = getConfigAttrib(egl, dpy, config2, EGL10.EGL_RED_SIZE);
                    int g = getConfigAttrib(egl, dpy, config2, EGL10.EGL_GREEN_SIZE);
                    int b = getConfigAttrib(egl, dpy, config2, EGL10.EGL_BLUE_SIZE);
                    int a = getConfigAttrib(egl, dpy, config2, EGL10.EGL_ALPHA_SIZE);

                    // An exact colour match with no depth or stencil buffer ends the search at
                    // once, since this layer needs no depth or stencil.
                    if (r == rNeed && g == gNeed && b == bNeed && a == aNeed && d == 0 && s == 0)
                        {
                        // found a perfect match, need nothing else
                        bestConfig = config2;
                        break;
                        }

                    // Configs with fewer than 4 bits in any colour channel are never chosen as a
                    // fallback.
                    if (r < 4 || g < 4 || b < 4)
                        continue;   // don't want scrappy formats

                    // Among fallbacks the smallest total colour bits wins, with ties going to the
                    // smaller depth+stencil. For example 5+6+5+0=16 beats 8+8+8+8=32.
                    if (bestConfig != null)
                        if (!(bestDiff > r + g + b + a || bestDiff == r + g + b + a && d + s < bestDepth))
                            continue;   // not preferred over the best configuration so far

                    bestDiff = r + g + b + a;
                    bestDepth = d + s;
                    bestConfig = config2;
                    }

                if (bestConfig == null)
                    return false;
                else
                    {
                    config = bestConfig;
                    int[] contextAttrs = new int[]
                        {
                        12440, 2,	// EGL_CONTEXT_CLIENT_VERSION: OpenGL ES 2
                        EGL10.EGL_NONE
                        };

                    if ((eglContext = eglInstance.eglCreateContext(eglDisplay, config, EGL10.EGL_NO_CONTEXT, contextAttrs)) == null || eglContext == EGL10.EGL_NO_CONTEXT)
                        return false;
                    else
                        {
                        // create a surface
                        SurfaceHolder holder = getHolder();
                        if (holder == null)
                            return false;
                        else if ((eglSurface = eglInstance.eglCreateWindowSurface(eglDisplay,config, holder, null)) == null || eglSurface == EGL10.EGL_NO_SURFACE)
                            return false;
                        else
                            {
                            // make this context the current context
                            eglInstance.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
                            return true;
                            }
                        }
                    }
                }
            }
        }

    /**
     * Wait (efficiently) until surface is ready for drawing.
     */
    final synchronized void waitUntilSurfaceReady()
        {
        while (surfaceState == 0)
            {
            try
                {
                wait();
                }

            catch (InterruptedException e)
                {
                break;
                }
            }
        }

    /**
     * Waits for the surface at most 3 seconds, then creates the EGL context on the calling thread
     * (as AllocateOpenGlContext() does). A surface that never comes, or any failure of EGL,
     * counts as no OpenGL.
     *
     * @return		true = context created and current
     */
    public final boolean init()
        {
        try
            {
            synchronized (this)
                {
                final long end = SystemClock.uptimeMillis() + 3000;
                while (surfaceState == 0)
                    {
                    final long left = end - SystemClock.uptimeMillis();
                    if (left <= 0)
                        return false;
                    wait(left);
                    }
                }
            return initEgl();
            }
        catch (Throwable e)
            {
            return false;
            }
        }

    /* Callback invoked when the surface dimensions change. */
    @Override
    public synchronized void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
        AndroidVersionClass.writeDebugLog(false,16,"surfaceChanged");
        // Resizing is skipped after termination, and when setupHolder() found no holder (stage 1).
        if (!MainGarleRaClass.terminated && MainGarleRaClass.openGlSuccessStage != 1)
            {
            FrameGarleRaClass.setViewSize(1,width,height);
            }
        }

    // Callback invoked when the Surface has been created.
    @Override
    public void surfaceCreated(SurfaceHolder holder)
        {
        AndroidVersionClass.writeDebugLog(false,16,"surfaceCreated");

        // When build flag 0x20 is set and the app is pausing, the surface stays unannounced and
        // surfaceState stays 0, so waiters keep blocking.
        if ((MainGarleRaClass.buildType & 0x20) != 0 && MainGarleRaClass.pausingFlag)
            {
            // we stay paused
            return;	// nothing to do
            }
        else
            {
            // wake up threads waiting for the surface
            surfaceState = 1;
            notifyWaiters();

            // Stage 4 means the native part already has OpenGL running, so buffered traffic must
            // be replayed into the new surface before it counts as ready.
            if (!MainGarleRaClass.terminated && MainGarleRaClass.openGlSuccessStage == 4)
                {
                // OpenGl is initialized on C part
                MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_SYSTEM_OPENGL_ALLOCATE,0,null);		// resend all buffered messages from C to GUI part
                while (true)
                    {
                    // Pumps messages until code 0 (queue empty) or 3 (terminate); any other code
                    // means one message was handled and the loop asks again.
                    switch (MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_SYSTEM_OPENGL_STATUS, 0, null))
                        {
                        case 0:	// all messages are processed

                            surfaceState = 2;

                            // A resume that arrived while the surface was missing is carried out
                            // only now that the surface is ready.
                            if (MainGarleRaClass.bLateResume)
                                {
                                MainGarleRaClass.bLateResume = false;
                                MainGarleRaClass.ResumeKernel();
                                }

                            return;

                        case 3:	// app termination
                            MainGarleRaClass.endit(0,61);
                            return;

                        // other kind of messages --> go on processing
                        }
                    } // while(true)
                }

            surfaceState = 2;	// GUI part ready

            // The first surface after native OpenGL init moves the stage to 4, so later
            // recreations take the replay path above.
            if (MainGarleRaClass.openGlInitializedOnCPart)
                {
                MainGarleRaClass.openGlSuccessStage = 4;	// we are done
                }
            }
        }

    // Callback invoked when the Surface can't be used anymore
    @Override
    synchronized public void surfaceDestroyed(SurfaceHolder holder)
        {
        AndroidVersionClass.writeDebugLog(false,16,"surfaceDestroyed");

        // Cleared first so new callers of waitUntilSurfaceReady() block until the next
        // surfaceCreated().
        surfaceState = 0;

        if (!MainGarleRaClass.terminated)
            {
            // invalidate view
            MainGarleRaClass.frameView.invalidate();

            if (MainGarleRaClass.openGlSuccessStage == 4)
                {
                // OpenGl is initialized on C part
                if ((MainGarleRaClass.buildType & 0x20) != 0)
                    {
                    // A pending late resume is simply dropped instead of being paused, since the
                    // kernel was never resumed.
                    if (MainGarleRaClass.bLateResume)
                        {
                        MainGarleRaClass.bLateResume = false;		// end this state
                        }
                    else
                        MainGarleRaClass.PauseKernel(false);	// initiate pause state (process pause message and process to the end)
                    }

                // Key flags mark the app as not running while message 66 is sent and the queue is
                // drained to empty; this runs synchronously before the surface goes away.
                AndroidVersionClass.sendKeyFlags(2,true);     // we are not running
                MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_SYSTEM_OPENGL_RELEASE, 0, null);

                while (MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_SYSTEM_OPENGL_STATUS, 0, null) != 0)
                    ;

                AndroidVersionClass.sendKeyFlags(0,false);
                }
            }
        }
    }
