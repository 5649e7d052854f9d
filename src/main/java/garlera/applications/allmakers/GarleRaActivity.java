package garlera.applications.allmakers;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.io.File;
import java.util.HashMap;

import garlera.applications.filemanager.FileBrowserFragment;
import garlera.applications.filemanager.FileProvider;
import garlera.applications.filemanager.PickerMode;
import garlera.applications.filemanager.google.GoogleDriveStorage;

/**
 * Abstract base class for the top-level Activity of apps built on the GarleRa application platform. Hosts the main GarleRa fragment, the wizard and the
 * file manager.
 */
public abstract class GarleRaActivity extends Activity implements ActivityHost, ActivityCallbacks
    {

    /**
     * The tag, under which the Fragment hosting the wizard is known to the FragmentHost.
     */
    final public String wizardTag = "FragmentWizard";

    /**
     * The tag, under which the Fragment hosting the main part of the GarleRa application is known to the FragmentHost.
     */
    final public String mainTag = "MainGarleRa";

    /**
     * The tag, under which the Fragment providing the file manager is known to the FragmentHost.
     */
    final private String fileManagerTag = "FileManagerFragment";

    /**
     * GarleRaActivity is the abstract host activity. It switches between the main, wizard and
     * file-manager containers and keeps process-wide static state that the native side reads.
     */
    public static int launchCount = 0;

    public String lastDocumentPath = "not set";
    public String configName = "not set";   // Ap-specific name used in the config file paths
    public int configIndex = -1;            // index used in the config file path

    /**
     * The instance set in onCreate() after the super call; returned by getInstance().
     */
    private static GarleRaActivity currentInstance = null;

    /**
     * The instance set at the very start of onCreate().
     */
    public static GarleRaActivity firstInstance = null;

    boolean showMainOnResume = false;  // when set, the main GarleRa fragment is shown in onResume()

    /**
     * true while the Activity is resumed.
     */
    public static boolean resumed = false;

    private static int instanceCounter = 0;

    /**
     * If the app was started with a file to open, this field is the Intent to work through.
     */
    public static Intent pendingIntent = null;

    /**
     * The file to upload to the cloud once the user has logged in. See afterCloudLogin().
     */
    public static PendingSaveRequest pendingUpload = null;

    /**
     * The upload taken over from pendingUpload after the cloud login.
     */
    public static PendingSaveRequest laterUpload = null;

    /**
     * The iFilename to open once the user has logged in.
     */
    public static String pendingIFilename = null;

    /**
     * The iFilename taken over from pendingIFilename after the cloud login.
     */
    public static String laterIFilename = null;

    public static int wizardState = 0;

    public static int germanLangIndex = 1;

    /**
     * The file manager fragment, if set.
     */
    private FileBrowserFragment fileManager;

    /**
     * The information of the file to download.
     */
    private DownloadRequest downloadRequest = null;

    /**
     * The wizard Fragment, null if not shown.
     */
    private WizardFragment wizardFragment = null;

    public GarleRaActivity()
        {

        }

    /**
     * Shows the file manager fragment and configures it to the stated file dialog type
     *
     * @param pickerFile The file dialog type
     * @return The file manager now shown on screen
     */
    private FileBrowserFragment openFileManager(PickerMode pickerFile)
        {
        FileBrowserFragment f = (FileBrowserFragment) getFragmentManager().findFragmentByTag(fileManagerTag);

        if (f == null)
            {
            f = new FileBrowserFragment();
            f.setPickerType(pickerFile, FileBrowserFragment.mediaTypeDefault);
            // The new fragment's onCreate() is called by hand before it is added, so the picker
            // type set just before applies early; commit() is asynchronous, so the fragment is not
            // attached when it is returned.
            f.onCreate(null);

            FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
            transaction.add(ViewIds.fileManagerContainer, f, fileManagerTag);
            transaction.commit();
            }
        else
            {
            f.setPickerType(pickerFile, FileBrowserFragment.mediaTypeDefault);
            }

        return f;
        }

    // ################################# public final static methods
    // ############################################

    /**
     * Use this method only in special cases where one cannot determine the current instance nor access it otherwise.
     *
     * @return Returns the only instance of this Activity class in this process.
     */
    static public GarleRaActivity getInstance()
        {
        // Null until the first onCreate() has passed its super call; restartApp() dereferences it
        // without a check.
        return currentInstance;
        }

    static public void restartApp()
        {

        PackageManager packageManager = currentInstance.getApplicationContext().getPackageManager();
        if (packageManager != null)
            {
            Intent restartIntent = packageManager.getLaunchIntentForPackage(currentInstance.getApplicationContext().getPackageName());
            if (restartIntent != null)
                {
                restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                PendingIntent pendingIntent = PendingIntent.getActivity(currentInstance.getApplicationContext(), 0, restartIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                if (pendingIntent != null)
                    {
                    AlarmManager mgr = (AlarmManager) currentInstance.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                    if (mgr != null)
                        {
                        // Schedules a relaunch about 100 ms ahead, then kills the process. If any
                        // lookup returns null, nothing happens and the process keeps running.
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
                        System.exit(0);
                        }
                    }
                }
            }

        }

    // ################################# public methods ############################################

    /**
     * Returns the path of the file containing the previews of the images, e.g. "config/VARIANTimgprv.dat".
     */
    public final String getImagePreviewPath()
        {
        // Given configName "X", this yields "config/Ximgprv.dat"; before a name is assigned it
        // reads "config/not setimgprv.dat".
        return "config/" + configName + "imgprv.dat";
        }

    // Saves the file to the cloud storage given by iFilename, asking for a login first if needed
    public final void uploadFile(String iFilename, String filename, boolean onClosing)
        {
        Log.d("upload", "iFilename filename=" + iFilename + " " + filename);

        FileBrowserFragment fileBrowser = openFileManager(PickerMode.CLOUD_FILE_UPLOAD);

        // The storage backend is chosen from iFilename. Local backends only report back,
        // ready ones upload at once, and others queue the upload until login.
        FileProvider driveAccess = fileBrowser.findFileSystem(iFilename);        // Find a proper resource object for iFilename

        if (driveAccess == null)
            {
            Log.d("savefile", iFilename + " == " + filename);
            // No backend matches: the result is sent without any keys set.
            AppCommands.commandData.onDialogClick(null, false);
            }
        else if (driveAccess.isLocal())
            {
            AppCommands.commandData.putString("filename", filename);
            AppCommands.commandData.putString("iFilename", iFilename);
            AppCommands.commandData.onDialogClick(null, false);
            }
        else if (driveAccess.isReady())
            {
            AppCommands.commandData.putString("filename", filename);
            AppCommands.commandData.putString("iFilename", iFilename);

            driveAccess.onFileStateChanged(iFilename, new File(filename), onClosing);
            }
        else
            {
            // not logged in: remember the upload and ask for a login
            pendingUpload = new PendingSaveRequest(this, iFilename, filename, onClosing);
            FileBrowserFragment.showLoginPrompt(driveAccess);

            AppCommands.commandData.putString("filename", filename);
            AppCommands.commandData.putInt("logedOut", 1);
            AppCommands.commandData.putString("iFilename", iFilename);
            AppCommands.commandData.onDialogClick(null, false);
            }
        }

    public final String getArrayItem(int pos)
        {
        String str[];
        str = getStringArray(StringArrayIds.helpUrlsId);
        // pos is not range-checked, so a bad index throws.
        return str[pos];
        }

    // ########################## public abstract methods ######################################

    @Override
    public final void execute()
        {
        AppSpecifics.startMainGarleRa();
        }

    public final void handleIntent(Intent intent)
        {
        Intent newIntent = new Intent(intent);
        boolean mainCreated = isMainFragmentAdded();
        // Direct opening needs both the added main fragment and a running resize thread; otherwise
        // the intent is stored in pendingIntent for later.
        int createThreadCreated = FrameGarleRaClass.resizeThread != null ? 1 : 0;

        if (mainCreated && createThreadCreated != 0)
            MainGarleRaClass.thisClass.onNewIntent(newIntent);    // fragment created and rendering online ->
        // directly open
        else
            {                                                   // pending open
            MainGarleRaClass.howToOpenGarleRa = 11;
            pendingIntent = newIntent;                          // open as soon as all online
            // The main fragment exists but rendering is not up, so the thread is started now to
            // process the pending intent.
            if (mainCreated && createThreadCreated == 0)
                {
                FrameGarleRaClass.startResizeThread();
                }
            }

        if (!mainCreated)
            {
            MainGarleRaClass mainFrag = getMainFragment();
            showMainFragment(mainFrag);
            }

        // The main container is made visible on every path, even while the intent only waits.
        showFragment(mainTag);
        }

    public final void openFileManagerFromC(String storagePath, String path, String filename, String[] filetypes, String callingMode, int setFlagValue, int db, int position)
        {
        Log.d("fromC", "openFileManagerFromC");
        showFragment(fileManagerTag);
        FileBrowserFragment f = (FileBrowserFragment) getFragmentManager().findFragmentByTag(fileManagerTag);
        PickerMode pickerType;
        // An unknown callingMode falls back to FILE_OPEN; a null callingMode throws.
        if (callingMode.equals("saveAsDialog"))
            pickerType = PickerMode.FILE_SAVE;
        else if (callingMode.equals("insertPicture"))
            pickerType = PickerMode.INSERT_PICTURE;
        else if (callingMode.equals("setDatabase"))
            pickerType = PickerMode.SET_DATABASE;
        else if (callingMode.equals("media"))
            pickerType = PickerMode.MEDIA;
        else if (callingMode.equals("chooseFolder"))
            pickerType = PickerMode.FOLDER_CHOOSER;
        else
            pickerType = PickerMode.FILE_OPEN;
        // The tag lookup follows showFragment(), so a fragment whose commit is still pending is
        // missed and a duplicate may be added.
        if (f == null)
            {
            Log.d("fromC", "fragment == null");
            f = new FileBrowserFragment();
            FileBrowserFragment.setActionBarTitle(storagePath);
            f.setPickerType(pickerType, position);
            if (pickerType == PickerMode.INSERT_PICTURE)
                {
                f.setInsertPictureState(setFlagValue);
                }
            else if (pickerType == PickerMode.SET_DATABASE)
                {
                f.setSetDatabaseState(db);
                }
            if (pickerType != PickerMode.FOLDER_CHOOSER)
                {
                FileBrowserFragment.setFileTypes(filetypes);
                }
            f.onFileSelected(path, filename);

            FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
            transaction.add(ViewIds.fileManagerContainer, f, fileManagerTag);

            transaction.commit();
            MainGarleRaClass.apc.save();
            invalidateOptionsMenu();
            }
        else
            {
            Log.d("fromC", "fragment != null");
            FileBrowserFragment.setActionBarTitle(storagePath);
            if (pickerType == PickerMode.INSERT_PICTURE)
                {
                f.setInsertPictureState(setFlagValue);
                }
            else if (pickerType == PickerMode.SET_DATABASE)
                {
                f.setSetDatabaseState(db);
                }
            else if (pickerType == PickerMode.FILE_OPEN)
                {
                // Only a reused FILE_OPEN picker has its path resolver reset.
                f.getHistoryList().reloadHistory();
                }
            // After the option states: on a shown picker, setPickerType sets the option check box from them.
            f.setPickerType(pickerType, position);
            if (pickerType != PickerMode.FOLDER_CHOOSER)
                {
                FileBrowserFragment.setFileTypes(filetypes);
                f.refreshSpinner();
                }
            f.onFileSelected(path, filename);
            }
        }

    /**
     * Provide a drawable cache.
     */
    public abstract void setDrawableCache(HashMap<String, Drawable> cache);

    /**
     * Adds the main GarleRa fragment to its container.
     */
    public final void showMainFragment(MainGarleRaClass mainFrag)
        {
        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(ViewIds.mainFragmentContainer, mainFrag, mainTag);
        transaction.commit();
        }

    public final void setFileManager(FileBrowserFragment f)
        {
        fileManager = f;
        }

    public final boolean downloadFile(String iFilename)
        {
        FileBrowserFragment f = openFileManager(PickerMode.CLOUD_FILE_DOWNLOAD);
        downloadRequest = new DownloadRequest(this, iFilename);
        if (downloadRequest != null)
            {
            return f.downloadFromItem(downloadRequest);
            }
        return false;
        }

    public final String getManualFileName(int code)
        {
        // With base name "X" and code germanLangIndex this gives "X2016manual_de.pdf"; any other
        // code gives the "_en" file.
        String fileName = getBaseName() + "2016manual";
        String language = "_en";
        if (code == germanLangIndex)
            {
            language = "_de";
            }

        fileName = fileName + language;

        return fileName + ".pdf";
        }

    // ##################### public getters and setters of data objects
    // ##########################

    /**
     * Returns the most recent download request.
     */
    public final DownloadRequest getDownloadRequest()
        {
        return downloadRequest;
        }

    public abstract MainGarleRaClass getMainFragment();

    public abstract String[] getMenuLabels();

    public abstract String getBaseName();

    public final String getConfigPath()
        {
        // The "f"/"l" letter depends on build flag 8. For example configName "X" with index 0
        // gives "config/Xf0config.ini" or "config/Xl0config.ini".
        if (AppUtils.hasBuildFlag8())
            return "config/" + configName + "f" + configIndex + "config.ini";
        else
            return "config/" + configName + "l" + configIndex + "config.ini";
        }

    public final FileBrowserFragment getFileManager()
        {
        return fileManager;
        }

    public final String getResourceString(int resId)
        {
        return getResources().getString(resId);
        }

    public final void dismissWizard()
        {
        if (wizardFragment != null)
            {
            FragmentManager fragmentManager = this.getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(wizardFragment).commit();
            wizardFragment = null;
            }

        MainGarleRaClass.apc.refresh();
        }

    public final void showFragment(String fragToShow)
        {
        // The assert only runs with assertions enabled; a null otherwise fails at equals() below.
        assert fragToShow != null;
        // change screen layout
        LinearLayout mainGarlera = (LinearLayout) findViewById(ViewIds.mainLayout);
        LinearLayout wizard = (LinearLayout) findViewById(ViewIds.wizardLayout);
        View fileManager = findViewById(ViewIds.fileManagerContainer);

        // All three containers are hidden first so exactly one is visible afterward; the wizard
        // tag leaves only the wizard layout hidden too.
        mainGarlera.setVisibility(View.GONE);
        wizard.setVisibility(View.GONE);
        fileManager.setVisibility(View.GONE);

        if (fragToShow.equals(mainTag))
            {
            mainGarlera.setVisibility(View.VISIBLE);
            // Records when the main view became visible, for delayed focus handling.
            MainGarleRaClass.setFocusDelayed = SystemClock.uptimeMillis();
            }
        else if (fragToShow.equals(fileManagerTag))
            {
            // The native part is told it lost focus before the file manager covers it.
            MainGarleRaClass.onWindowFocusChangedKernel(false);
            fileManager.setVisibility(View.VISIBLE);
            }
        MainGarleRaClass.apc.save();
        invalidateOptionsMenu();

        }

    public final String[] getStringArray(int id)
        {
        return (getResources().getStringArray(id));
        }

    public final boolean isMainFragmentAdded()
        {
        return getFragmentManager().findFragmentByTag(mainTag) != null;
        }

    /**
     * Called after a cloud login: hands a pending upload and a pending open over to their later slots.
     */
    public final void afterCloudLogin()
        {
        FileBrowserFragment.loginPrompted = false;

        // Each pending request is copied into its later slot and the pending slot is cleared, so a
        // login handles it once.
        if (pendingUpload != null)
            {
            Log.d("ruan", "afterLoginCloud() sLaterUploadFileBackup=" + pendingUpload);
            laterUpload = new PendingSaveRequest(this, pendingUpload);
            pendingUpload = null;
            }

        if (pendingIFilename != null)
            {
            Log.d("ruan", "afterLoginCloud() sLaterOpenIFilenameBackup=" + pendingIFilename);
            laterIFilename = pendingIFilename;
            pendingIFilename = null;
            }

        }

    // ############### Pseudo $ protected methods for Activity stubs with
    // default implementations ##############
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
        {
        MainGarleRaClass.thisClass.onActivityResult(requestCode, resultCode, data);
        }

    @Override
    public void onConfigurationChanged(Configuration config)
        {
        super.onConfigurationChanged(config);

        if (wizardFragment != null)
            dismissWizard();

        if (MainGarleRaClass.frameView != null)
            {
            MainGarleRaClass.frameView.updateMovementMethod();
            MainGarleRaClass.frameView.updateTouchMode();
            // Configuration is applied only once the app is past APPINIT_AFTERDWINIT; earlier
            // changes just set a flag for later.
            if (MainGarleRaClass.appRunStatus > MainGarleRaClass.APPINIT_AFTERDWINIT)
                MainGarleRaClass.frameView.sendTouchConfiguration(false, config);
            else
                MainGarleRaClass.bUpdateHwConfig = true;
            }
        }

    @Override
    protected void onCreate(Bundle savedInstanceState)
        {
        Log.d("GarleRaActivity", "onCreate");

        final String LOGDEBUG_TAGTEXT = "Start";

        AndroidVersionClass.writeDebugLog(true, 16, LOGDEBUG_TAGTEXT);

        // Set before anything else, while currentInstance is set only after the super call.
        firstInstance = this;

        File cacheDir = this.getCacheDir();
        // The cache directory is emptied on every creation, so nothing cached survives a restart.
        AppUtils.deleteRecursively(cacheDir);

        AndroidVersionClass.writeDebugLog(false, 16, "Sma.OnCreate1");

        setContentView(LayoutIds.activityLayout);

        try
            {
            // detect whether there is a menu key
            AppCommands.hasPermanentMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
            } catch (Exception e)
            {
            }

        AndroidVersionClass.writeDebugLog(false, 16, "Sma.OnCreate2A: " + savedInstanceState);
        // The saved state is passed as null, so the framework never restores fragments; they are
        // rebuilt from scratch.
        super.onCreate(null);
        AndroidVersionClass.writeDebugLog(false, 16, "Sma.OnCreate2B: " + savedInstanceState);

        currentInstance = this;

        AppUtils.showNoArmWarning();

        AndroidVersionClass.writeDebugLog(false, 16, "Sma.OnCreate3");

        MainGarleRaClass.apc.onSetup();

        AndroidVersionClass.writeDebugLog(false, 16, "Sma.OnCreate4");

        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
        {
        MainGarleRaClass.thisClass.onCreateContextMenu(menu, v, menuInfo);
        }

    @Override
    protected void onDestroy()
        {
        Log.d("Wizard", "GarleRaActiviy onDestroy begin");
        AndroidVersionClass.writeDebugLog(false, 16, "Sma.onDestroy1");
        super.onDestroy();

        AppCommands.setBillingBound(false);
        AppCommands.registerPurchaseListener(false);
        // Exits the process on every destroy, so the logging below never runs and no static state
        // carries over to a new instance.
        System.exit(0);

        AndroidVersionClass.writeDebugLog(false, 16, "Sma.onDestroy2");
        Log.d("Wizard", "GarleRaActivity onDestroy end");
        }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
        {
        if (MainGarleRaClass.apc.hasChanges())
            {
            // While the file dialog has changes, BACK cancels the dialog and other keys skip the
            // fragment and go to the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                // back key: cancel the file dialog
                AppSpecifics.startMainGarleRa();
                ((MainGarleRaClass) getFragmentManager().findFragmentByTag(mainTag)).cancelFileDialog(0);
                return true;
                }
            }
        else
            {
            if (MainGarleRaClass.thisClass != null)
                {
                if (MainGarleRaClass.thisClass.onKeyDown(keyCode, event))
                    {
                    return true;
                    }
                }
            }
        return super.onKeyDown(keyCode, event);
        }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
        {
        Log.d("key", "" + keyCode);
        if (MainGarleRaClass.thisClass != null)
            if (MainGarleRaClass.thisClass.onKeyUp(keyCode, event))
                return true;

        return super.onKeyUp(keyCode, event);
        }

    @Override
    public void onNewIntent(Intent newIntent)
        {
        Log.d("Wizard", "onNewIntent");
        final String action = newIntent.getAction();
        // Intents without an action and ACTION_MAIN intents are ignored, so relaunching does not
        // disturb the open document.
        if (action != null && !action.equals(Intent.ACTION_MAIN))
            {
            if (action.equals(Intent.ACTION_VIEW))
                {
                if (fileManager != null)
                    {
                    // VIEW intents are taken as a cloud login redirect and are kept only while a
                    // file manager is set.
                    GoogleDriveStorage.pendingUrl = newIntent.getDataString();
                    }
                }
            else
                {
                final Intent intent = new Intent(newIntent);

                // MainGarleRaClass kernel does either pending request or opens the new intent immediately
                if (isMainFragmentAdded())
                    {
                    Log.d("Wizard", "isMainGarleRaCreated");
                    // When build flag 8 is not set, opening a document cancels the return to the
                    // wizard.
                    if (AppUtils.hasNoBuildFlag8())
                        {
                        Log.d("Wizard", "not exit to wizard set");
                        MainGarleRaClass.bExitToWizard = false;
                        }
                    MainGarleRaClass.thisClass.onNewIntent(intent);
                    }
                else
                    {
                    Log.d("Wizard", "MainGarleRa not Created");
                    MainGarleRaClass.howToOpenGarleRa = 11;
                    pendingIntent = intent;
                    AppSpecifics.startMainGarleRa();
                    // Always true here, since ACTION_MAIN was already filtered out above.
                    if (!intent.getAction().equals(Intent.ACTION_MAIN))
                        {
                        Log.d("Wizard", "not exit to wizard set");
                        MainGarleRaClass.bExitToWizard = false;
                        }
                    }
                }
            }
        }

    public void onNewIntentHandled()
        {
        Log.d("Wizard", "onNewIntentHandled");
        }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
        {
        MainGarleRaClass.apc.handleOptionsItem(item);
        return super.onOptionsItemSelected(item);
        }

    @Override
    public void onPause()
        {
        super.onPause();
        resumed = false;
        }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
        {
        MenuItem toggleIconMode = menu.findItem(ViewIds.viewModeItem);
        if (toggleIconMode != null)
            if (fileManager != null)
                toggleIconMode.setIcon(fileManager.getViewModeIcon());
        return true;
        }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
        {
        AndroidVersionClass.writeDebugLog(false, 16, "Sma.onRestoreInstanceState1: " + savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
        AndroidVersionClass.writeDebugLog(false, 16, "Sma.onRestoreInstanceState2: " + savedInstanceState);
        }

    @Override
    protected void onResume()
        {
        AndroidVersionClass.writeDebugLog(false, 16, "Sma.OnResume1");
        super.onResume();
        resumed = true;

        Log.d("Wizard", "GarleRaActivity onResume begin");
        // Showing is deferred to resume so the fragment change runs while the activity is in the
        // foreground.
        if (showMainOnResume)
            {
            Log.d("Wizard", "showFragment(TAG_MAINSOFTMAKER_FRAGMENT)");
            showFragment(mainTag);
            showMainOnResume = false;
            }
        Log.d("Wizard", "onResume end");

        if (fileManager != null)
            fileManager.reloadFileSystems();

        com.c.a.bp.a();
        // Cleared on every resume, so a URL launch counts as finished once the user comes back.
        AppUtils.urlLaunching = false;

        AndroidVersionClass.writeDebugLog(false, 16, "Sma.OnResume2");

        }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
        {
        super.onWindowFocusChanged(hasFocus);
        if (MainGarleRaClass.thisClass != null)
            MainGarleRaClass.thisClass.onWindowFocusChanged(hasFocus);
        else
            Log.w("albers", "thisClass = null");
        }
    }
