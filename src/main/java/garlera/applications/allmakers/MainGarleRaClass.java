package garlera.applications.allmakers;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriPermission;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.provider.DocumentFile;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.Scroller;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.List;

import garlera.applications.allmakers.dictionaries.FullAppSpecifics;
import garlera.applications.allmakers.dialogs.HelpPdfUpdateChecker;
import garlera.applications.filemanager.FileBrowserFragment;
import garlera.applications.filemanager.StringList;

/**
 * Abstract fragment base; the first instance becomes thisClass and any later onCreate while it
 * lives ends the app, so at most one instance drives the native side at a time.
 */
public abstract class MainGarleRaClass extends Fragment implements View.OnKeyListener, View.OnTouchListener {
	private static final float ANDROIDDPIKOEFMUL = 1000.0f;
	/**
	 * Application type ids, compared with apc.getItemCount(APPSPECIFIC_APPTYPE) to choose
	 * per-application behaviour in pause, resume, key and touch handling.
	 */
	public static final int APPID_PDFVIEWER = 4;
	public static final int APPID_PLANMAKER = 2;
	public static final int APPID_PRESENTATIONS = 3;
	public static final int APPID_TEXTMAKER = 1;
	public static final int APPSPECIFIC_AFTEROGLRESIZEEXECUTION = 9;
	/**
	 * Item indexes passed to apc.getItemCount; some calls only query, while others such as the
	 * media pause and resume ones are made for their side effect and their result is ignored.
	 */
	public static final int APPSPECIFIC_APPTYPE = 0;
	public static final int APPSPECIFIC_LATERESIZE = 6;
	public static final int APPSPECIFIC_PR_EDITNOTEMODE = 12;
	public static final int APPSPECIFIC_PR_MEDIAPAUSE = 1;
	public static final int APPSPECIFIC_PR_MEDIARESUME = 2;
	public static final int APPSPECIFIC_PR_MODECHANGED = 10;
	public static final int APPSPECIFIC_PR_NOTEFOCUSLOST = 11;
	public static final int APPSPECIFIC_RESIZEOPTIONS = 5;
	public static final int APPSPECIFIC_SP_PMESHASFOCUS = 4;
	public static final int APPSPECIFIC_SP_PMESHIDE = 8;
	public static final int APPSPECIFIC_SP_PMESSHOW = 7;
	public static final int APPSPECIFIC_SP_PMESSHOWN = 3;
	public static final int ASCROLL_CMD_CANCEL = 4;
	public static final int ASCROLL_CMD_FINALIZE = 3;
	public static final int ASCROLL_CMD_PREPARE = 0;
	public static final int ASCROLL_CMD_START = 1;
	public static final int ASCROLL_CMD_STATUS = 5;
	public static final int ASCROLL_CMD_UPDATE = 2;

	// constants for software keyboard
	public static final int ASIPKBD_NONE = 0x00000000;
	/**
	 * Keyboard selection values passed to SetImeKeyboard; TOGGLE is the OFF and ON bits together,
	 * and PICK also resets the frame view's input-method flags.
	 */
	public static final int ASIPKBD_OFF = 0x00000001;
	public static final int ASIPKBD_ON = 0x00000002;
	public static final int ASIPKBD_PICK = 0x00000004;
	public static final int ASIPKBD_TOGGLE = 0x00000003;

	private static final int BASEDATASIZE = 107;

	/*************************************************************************/
	/** build flags **/
	/*************************************************************************/
	public static final int	BUILDJAVAFLAG_DEBUGOOM = 0x00000004;
	/**
	 * Bits tested against buildType: RELEASE decides isReleaseVersion, DEBUGOOM turns on the
	 * memory log in endit, and FS28064 changes how onPause and onResume treat the OpenGL layer.
	 */
	public static final int	BUILDJAVAFLAG_FS28064 = 0x00000020;
	public static final int	BUILDJAVAFLAG_FULLVERSION = 0x00000008;
	public static final int	BUILDJAVAFLAG_GOOGLESTORE = 0x00000002;
	public static final int	BUILDJAVAFLAG_JAVACRC = 0x00000040;
	public static final int	BUILDJAVAFLAG_MTMOVE = 0x00000010;
	public static final int	BUILDJAVAFLAG_NEWOSIME = 0x00000080;
	public static final int	BUILDJAVAFLAG_NONE = 0x00000000;
	public static final int	BUILDJAVAFLAG_RELEASE = 0x00000001;
	public static final int	BUILDJAVAFLAG_RUAN = 0x00008000;
	public static final int CLIENTCONTROLFLAG_HTCFULLSCREENFIX = 1;
	public static final int COPYBLOCKSIZE = 32768;

	/*************************************************************************/
	/** debug flags **/
	/*************************************************************************/
	public static final int	DEBUGJAVAFLAG_ACTIVITYFLOW = 0x00000010;
	/**
	 * The literal categories passed to writeDebugLog in this class match these bits: 2 for key
	 * logging, 8 for endit and 16 for activity lifecycle messages.
	 */
	public static final int	DEBUGJAVAFLAG_BENCA = 0x00010000;
	public static final int	DEBUGJAVAFLAG_CLEAROUTPUT = 0x00000001;
	public static final int	DEBUGJAVAFLAG_ENDIT = 0x00000008;
	public static final int	DEBUGJAVAFLAG_KEYBOARD = 0x00000002;
	public static final int	DEBUGJAVAFLAG_MESSAGES = 0x00000004;
	public static final int	DEBUGJAVAFLAG_NONE = 0x00000000;
	public static final int	DEBUGJAVAFLAG_RUAN = 0x00020000;

	public static final String DROPBOXTOKEN = "smdropboxToken131";
	public static final int DROPDOWNSTYLE = android.R.layout.simple_spinner_dropdown_item;
	private static final int DWCF_TARGETS = 0x00004000;
	/**
	 * Clipboard format bits; onCreateView ORs both text bits into availableClipBoardFormats when
	 * the system clipboard holds plain or HTML text.
	 */
	private static final int DWCF_TEXT = 0x0001;
	private static final int DWCF_UNICODETEXT = 0x0002;
	/**
	 * endit calls GarleRaActivity.restartApp after finishing when its nAndroidMode equals 2, the
	 * value of this constant.
	 */
	private static final int DWEXIT_RESTART = 0x00000002;
	// text output constants
	public static final int DWF_PITCH_NORMAL = 0x00000032;
	public static final int DWF_WEIGHT_NORMAL = 0x00000004;
	private static final int DWMF_CHECKED = 0x00000001;
	private static final int DWMF_HASCHECKBOX = 0x00001000;
	public static final int DWPROGRESS_END = 2;
	public static final int DWPROGRESS_HIDE = 4;
	public static final int DWPROGRESS_INIT = 0;
	public static final int DWPROGRESS_SHOW = 5;
	public static final int DWPROGRESS_UPDATE = 1;
	public static final String EVERNOTETOKEN = "smEvernoteToken122";
	public static final int EXTAPP_BROWSER = 0;
	public static final int EXTAPP_EPUB = 6;
	public static final int EXTAPP_IMAGER = 5;
	public static final int EXTAPP_PDFPSVIEWER = 4;
	public static final int EXTAPP_PRESENTER = 3;
	public static final int EXTAPP_SPREADSHEET = 2;
	public static final int EXTAPP_WORDPROCESSOR = 1;

	// constants for FullScreenFlags
	public static final int FSFM_ACTIVEFULLSCREEN = 0x00000010;
	/**
	 * fullScreenFlags bits: SETFULLSCREEN is the requested state, ACTIVEFULLSCREEN the state
	 * already applied to the window, and FORBIDRESIZE is wiped on every ToggleFullScreen call past
	 * init.
	 */
	public static final int FSFM_FORBIDRESIZE = 0x00000080;
	public static final int FSFM_SETFULLSCREEN = 0x00000001;

	public static final String GOOGLETOKEN  = "googleToken";
	/**
	 * Command codes written as the first dword of records sent with INCOMMAND_INSTREAM_PUTCOMMAND;
	 * mouse records carry x, y, event time and a button mask after the code, wheel records carry
	 * x, y and the wheel amount.
	 */
	public static final int GUICOMMAMD_CLOSE_DOC = 25;
	public static final int GUICOMMAMD_EXIT = 24;
	public static final int GUICOMMAND_ANDCOMM = 7;
	public static final int GUICOMMAND_AUI_DIALOG_COMMAND = 20;
	public static final int GUICOMMAND_AUI_DIALOG_COMMAND_SEARCH = 23;
	public static final int GUICOMMAND_AUI_EXECUTE_COMMAND = 12;
	public static final int GUICOMMAND_CLOSEAPP = 6;
	public static final int GUICOMMAND_GRABBEDMENUKEY = 17;
	public static final int GUICOMMAND_KEYDOWN = 4;
	public static final int GUICOMMAND_KEYUP = 5;
	public static final int GUICOMMAND_MOUSEDOWN = 1;
	public static final int GUICOMMAND_MOUSEMOVE = 3;
	public static final int GUICOMMAND_MOUSEUP = 2;
	public static final int GUICOMMAND_MOUSEWHEEL = 19;
	public static final int GUICOMMAND_MULTIMOUSEDOWN = 8;
	public static final int GUICOMMAND_MULTIMOUSEMOVE = 10;
	public static final int GUICOMMAND_MULTIMOUSEUP = 9;
	public static final int GUICOMMAND_MULTITOUCH_END = 16;
	public static final int GUICOMMAND_MULTITOUCH_MOVE = 15;
	public static final int GUICOMMAND_MULTITOUCH_START = 14;
	public static final int GUICOMMAND_TRACKBALL = 18;
	public static final int IMCDF_FILEMANAGER = 1;
	public static final int IMCDF_NONE = 0;
	public static final int IMCDF_WAITDIALOG = 2;

	/*************************************************************************/
	/** commands for communication with c++ part **/
	/*************************************************************************/
	public static final int	INCOMMAND_BFT_FRAME_SIZE = 0x00000004;
	/**
	 * Command values for libIO, the single channel into native code; they are not all unique, for
	 * example SETJAVA_LOCKREQUESTLEVEL equals DIALOG_COMMAND_RET and OUTSTREAM_GETCOMMAND_LENGTH
	 * equals DIALOG_COMMAND_RET_STRARR, so a value is only meaningful together with its call site.
	 */
	public static final int	INCOMMAND_BOOKMARKS_GETLIST = 0x00000103;
	public static final int	INCOMMAND_DATA_ANDCOMM_EXECUTE = 0x0000001b;
	public static final int	INCOMMAND_DATA_ANDCOMM_GETDATA = 0x0000001f;
	public static final int	INCOMMAND_DATA_ANDCOMM_PASS = 0x00000020;
	public static final int	INCOMMAND_DATA_APKPATH_PASS = 0x00000054;
	public static final int	INCOMMAND_DATA_ASSETS_ALLOC = 0x00000018;
	public static final int	INCOMMAND_DATA_ASSETS_FILL = 0x00000019;
	public static final int	INCOMMAND_DATA_ASSETS_PASS = 0x0000000c;
	public static final int	INCOMMAND_DATA_ASSETS_RELEASE = 0x00000029;
	public static final int	INCOMMAND_DATA_CANCELOPERATION = 0x00000023;
	public static final int	INCOMMAND_DATA_CFGPATH_PASS = 0x0000000d;
	public static final int	INCOMMAND_DATA_DATPATH_PASS = 0x0000000f;
	public static final int	INCOMMAND_DATA_DEVICEID_PASS = 0x00000026;
	public static final int	INCOMMAND_DATA_DIALOG_COMMAND_RET = 0x0000000b;
	public static final int	INCOMMAND_DATA_DIALOG_COMMAND_RET_STRARR = 0x00000011;
	public static final int	INCOMMAND_DATA_HWCONFIG_CHANGE = 0x0000001a;
	public static final int	INCOMMAND_DATA_HWCONFIG_INIT = 0x00000012;
	public static final int	INCOMMAND_DATA_JAVAPRINTDIALOGCALL = 0x00000010;
	public static final int	INCOMMAND_DATA_LOCDATE_PASS = 0x00000041;
	public static final int	INCOMMAND_DATA_LOCINFO_PASS = 0x0000001e;
	public static final int	INCOMMAND_DATA_LOCSTRINGSORDER_PASS = 0x00000034;
	public static final int	INCOMMAND_DATA_LOCSTRING_PASS = 0x0000001d;
	public static final int	INCOMMAND_DATA_MACADDRESS_PASS = 0x00000050;
	public static final int	INCOMMAND_DATA_PROGPATH_PASS = 0x0000003a;
	public static final int	INCOMMAND_DATA_RESOURCECOPY_END = 0x00000003;
	public static final int	INCOMMAND_DATA_RESOURCECOPY_START = 0x00000001;
	public static final int	INCOMMAND_DATA_RESOURCECOPY_WRITE = 0x00000002;
	public static final int	INCOMMAND_DATA_RESPONSEVALUE = 0x00000021;
	public static final int	INCOMMAND_DATA_SIMPLEDIRECTCALL_PASS = 0x00000008;
	public static final int	INCOMMAND_DATA_STARTFILE_PASS = 0x00000027;
	public static final int	INCOMMAND_DATA_SYSVERSION_PASS = 0x00000046;
	public static final int	INCOMMAND_DATA_TMPPATH_PASS = 0x0000000e;
	public static final int	INCOMMAND_DATA_UNIQUE_DEVICEID = 0x00000057;
	public static final int	INCOMMAND_EXTERNAL_CARDS_OBTAIN = 0x00000040;
	public static final int	INCOMMAND_EXTERNAL_CARDS_PREPARE = 0x0000003f;
	public static final int	INCOMMAND_GETVOLATILE_RUNSTATUS = 0x00000007;
	public static final int	INCOMMAND_HOLDBLINK_CLEAR = 0x00000025;
	public static final int	INCOMMAND_HOLDBLINK_SET = 0x00000024;
	public static final int	INCOMMAND_INSTREAM_CLIPBOARDCHANGED = 0x00000009;
	public static final int	INCOMMAND_INSTREAM_PUTCOMMAND = 0x00000006;
	public static final int	INCOMMAND_LICENSE_RESULT = 0x00000028;
	public static final int	INCOMMAND_MESSAGE_OPENGL_FINALOGLEXECUTED = 0x00000053;
	public static final int	INCOMMAND_MESSAGE_OPENGL_UPDATE = 0x00000045;
	public static final int	INCOMMAND_MESSAGE_OPENGL_VIEWPORTSIZEVALID = 0x00000052;
	public static final int	INCOMMAND_NEWKBD_GETTEXTDATA = 0x00000049;
	public static final int	INCOMMAND_NEWKBD_GETTEXTLEN = 0x00000048;
	public static final int	INCOMMAND_NEWKBD_SELECTREPLACEANDSETCARET = 0x0000004a;
	public static final int	INCOMMAND_OUTSTREAM_GETCOMMAND = 0x00000005;
	public static final int	INCOMMAND_OUTSTREAM_GETCOMMAND_LENGTH = 0x00000011;
	public static final int	INCOMMAND_QUERY_DOCUMENT_MODIFIED = 0x0000004b;
	public static final int	INCOMMAND_RESET_IME_IN_MAIN = 0x0000004c;
	public static final int	INCOMMAND_SETJAVA_LOCKREQUESTLEVEL = 0x0000000b;
	public static final int	INCOMMAND_SMCARDPATHS_DATA = 0x0000002b;
	public static final int	INCOMMAND_SMCARDPATHS_HEADER = 0x0000002a;
	public static final int	INCOMMAND_STREAMS_HAS_INSTREAM_MSG = 0x00000047;
	public static final int	INCOMMAND_STREAMS_HAS_OUTSTREAM_MSG = 0x0000000a;
	public static final int	INCOMMAND_SYSTEM_DATARESUMED_QUERY = 0x00000016;
	public static final int	INCOMMAND_SYSTEM_DATASAVED_QUERY = 0x00000014;
	public static final int	INCOMMAND_SYSTEM_IDLE_TOGGLE = 0x0000002c;
	public static final int	INCOMMAND_SYSTEM_OPENGL_ALLOCATE = 0x00000044;
	public static final int	INCOMMAND_SYSTEM_OPENGL_RELEASE = 0x00000042;
	public static final int	INCOMMAND_SYSTEM_OPENGL_STATUS = 0x00000043;
	public static final int	INCOMMAND_SYSTEM_RESUMEDATA = 0x00000015;
	public static final int	INCOMMAND_SYSTEM_SAVEDATA_CRASH = 0x00000017;
	public static final int	INCOMMAND_SYSTEM_SAVEDATA_PAUSE = 0x00000013;
	public static final int	INCOMMAND_SYSTEM_WRITEREPORT = 0x0000004f;
	public static final int JAVACOMMAND_RESETOFFSET = 10;
	public static final int JAVASLEEPPAUSE = 0;
	public static final int JAVA_LAZYREFRESH = 100;
	/**
	 * onCreate posts javaRefreshRun after 10 ms, the same value as JAVA_REFRESH.
	 */
	public static final int JAVA_REFRESH = 10;
	public static final int JAVA_SWITCHTOLAZYDELAY = 3000;
	// constants for jc caret blinking
	public static final int JCBLINKFREQUENCY = 500;
	public static final String KEY_DLL = "dllinfo";
	public static final String KEY_OGLHACKSCACHE = "oglhackscache";
	private static final int LATEFSHIDECOUNT_HIDE = 1;
	private static final int LATEFSHIDECOUNT_SHOW = 16;
	public static final int LF_FACESIZE = 0x00000020;
	public static final int LIBLOOP_STARTFLAG_OPENGL = 1;
	public static final int LIBLOOP_STARTFLAG_TABLET = 2;
	public static final int LIGHTMODE_TRESHOLD = 128;
	public static final int LOCKREQUEST_DANGEROUS = 0;
	public static final int LOCKREQUEST_DIALOG = 2;
	public static final int LOCKREQUEST_HARDFLAG = 128;
	public static final int LOCKREQUEST_MAIN = 3;
	public static final int LOCKREQUEST_SAVE = 1;
	/**
	 * Button bits placed in the last dword of mouse records; onTouch reports a down or move with
	 * no hardware buttons as MKF_LBUTTON.
	 */
	public static final int MKF_LBUTTON = 1;
	public static final int MKF_MBUTTON = 2;
	public static final int MKF_RBUTTON = 4;
	/**
	 * Scaled by screen density in onCreateView to give mmDpTol, the pixel distance under which
	 * touch moves are dropped.
	 */
	public static final float MOUSEMOVE_DP_TOLERANCE = 5.0f;
	public static final float MTZMOVEMENTTOLINDP = 5.0f;
	public static final int NOT_SPECIFIED = 0;
	/**
	 * Stages of openGlSuccessStage; onPause treats any stage other than DISABLED or ENABLED as
	 * unfinished and sets bCloseOnPause.
	 */
	public static final int OGLSS_DISABLED = 1;
	public static final int OGLSS_EGLCREATED = 3;
	public static final int OGLSS_ENABLED = 4;
	public static final int OGLSS_NOTHINGDONEYET = 0;
	public static final int OGLSS_SURFACEHOLDERMADE = 2;
	public static final int OGL_CONFIG_PRECACHED = 1073741824;
	public static final int ONLA_ALLOCATE = 2;
	public static final int ONLA_KILLED = 3;
	public static final int ONLA_NOTHING = 0;
	public static final int ONLA_RELEASE = 1;

	/*************************************************************************/
	/** commands for idle handling **/
	/*************************************************************************/
	public static final int	OUTCOMMAND_AFLING = 0x0000004f;
	public static final int	OUTCOMMAND_ANDCOMM_FEEDBACK = 0x00000039;
	public static final int	OUTCOMMAND_ANDCOMM_SIMPLE = 0x00000035;
	public static final int	OUTCOMMAND_APPLICATIONID = 0x00008000;
	public static final int	OUTCOMMAND_APP_INIT_FINISHED = 0x0000004a;
	public static final int	OUTCOMMAND_ASELECTIONMARKER = 0x00000042;
	public static final int	OUTCOMMAND_BEEP = 0x00000015;
	public static final int	OUTCOMMAND_CLIENT_OOM_P1 = 0x00000048;
	public static final int	OUTCOMMAND_CLIENT_OOM_P2 = 0x00000049;
	public static final int	OUTCOMMAND_DEBUG_JAVA = 0x00000026;
	public static final int	OUTCOMMAND_DRAW_JAVACARET = 0x00000051;
	public static final int	OUTCOMMAND_DRAW_MIXWITHCOLOR = 0x00000025;
	public static final int	OUTCOMMAND_EXEC = 0x00000033;
	public static final int	OUTCOMMAND_FINALOPENGL = 0x0000004d;
	public static final int	OUTCOMMAND_GETASSETS = 0x00000018;
	public static final int	OUTCOMMAND_GETCLIPBOARDDATA = 0x0000002d;
	public static final int	OUTCOMMAND_GETCLIPBOARDSTATUS = 0x0000002c;
	public static final int	OUTCOMMAND_GETENVIRONMENT = 0x0000001a;
	public static final int	OUTCOMMAND_GETFREEMEMORY = 0x00000011;
	public static final int	OUTCOMMAND_GETLOCALEINFO = 0x00000030;
	public static final int	OUTCOMMAND_GETRESOURCEFILES = 0x0000001b;
	public static final int	OUTCOMMAND_GETRESOURCEHANDLE = 0x00000019;
	public static final int	OUTCOMMAND_GETSHAREDKEY = 0x0000003d;
	public static final int	OUTCOMMAND_GETSHAREDSTRING = 0x0000003f;
	public static final int	OUTCOMMAND_GETSTORAGESTATUS = 0x0000002a;
	public static final int	OUTCOMMAND_GETTOTALMEMORY = 0x00000010;
	public static final int	OUTCOMMAND_GRABBACKKEY = 0x00000041;
	public static final int	OUTCOMMAND_JAVAMESSAGE = 0x0000002f;
	public static final int	OUTCOMMAND_LICENSE_REQUEST = 0x00000043;
	public static final int	OUTCOMMAND_LOCKJAVAUPDATE = 0x0000003b;
	public static final int	OUTCOMMAND_NEW_BUFFER_GRANTED = 0x00000038;
	public static final int	OUTCOMMAND_OOM = 0x00000028;
	public static final int	OUTCOMMAND_OPENSDCARDFILE = 0x0000001c;
	public static final int	OUTCOMMAND_PASSLOCALIZEDSTRINGS = 0x00000029;
	public static final int	OUTCOMMAND_PUTSHAREDKEY = 0x0000003e;
	public static final int	OUTCOMMAND_PUTSHAREDSTRING = 0x00000040;
	public static final int	OUTCOMMAND_RENDELSDCARDFILE = 0x0000001d;
	public static final int	OUTCOMMAND_RENEWIMMERSIVE = 0x0000003a;
	public static final int	OUTCOMMAND_SENDEXTERNALDIR = 0x0000004e;
	public static final int	OUTCOMMAND_SETCLIPBOARDDATA = 0x0000002e;
	public static final int	OUTCOMMAND_SETCLOSEONPAUSE = 0x00000045;
	public static final int	OUTCOMMAND_SETFULLSCREEN = 0x00000037;
	public static final int	OUTCOMMAND_SETMAINTITLE = 0x00000027;
	public static final int	OUTCOMMAND_SETSIPKEYBOARD = 0x0000003c;
	public static final int	OUTCOMMAND_SETSIPMODE = 0x00000017;
	public static final int	OUTCOMMAND_SETVIEWERMODE = 0x00000053;
	public static final int	OUTCOMMAND_SETWAIT = 0x00000036;
	public static final int	OUTCOMMAND_SHOWMESSAGEBOX = 0x00000032;
	public static final int	OUTCOMMAND_SMCLIPBOARDACTIVATE = 0x00000014;
	public static final int	OUTCOMMAND_SMCLIPBOARDCLEAR = 0x00000012;
	public static final int	OUTCOMMAND_SMCLIPBOARDSETDATA = 0x00000013;
	public static final int	OUTCOMMAND_SUPRESSCARETBLINK = 0x00000052;
	public static final int	OUTCOMMAND_TERMINATE = 0x00000016;
	public static final int PAINTWAITTIMEOUT = 500;
	/**
	 * Appended to every asset name before AssetManager opens it in SendAssets, SendAssetsHandle
	 * and UnpackResources.
	 */
	public static final String RESEXT = ".mp3";
	/**
	 * Result levels of the removable-storage code, ordered by value; DELAYED is 4 and so above
	 * FULL, which keeps "< FULL" checks from reporting failure while a grant request is still
	 * waiting for the user.
	 */
	public static final int SDCARDWRITE_SUCCESSLEVEL_ACCESS = 0x00000002;
	public static final int SDCARDWRITE_SUCCESSLEVEL_DELAYED = 0x00000004;
	public static final int SDCARDWRITE_SUCCESSLEVEL_FULL = 0x00000003;
	public static final int SDCARDWRITE_SUCCESSLEVEL_NONE = 0x00000000;
	public static final int SDCARDWRITE_SUCCESSLEVEL_PARSER = 0x00000001;
	/**
	 * Values of sdcJavaAction for requests started by the file browser;
	 * DelayedJavaRequestMessageBox reports each one back differently.
	 */
	public static final int SDCJA_DELETE = 1;
	public static final int SDCJA_MKDIR = 3;
	public static final int SDCJA_NONE = 0;
	public static final int SDCJA_RENAME = 2;
	/**
	 * Flags and types understood by sendDocument: SENDFLAGS_PDF opens the file as PDF,
	 * SENDTYPE_SAMSUNGPRINT uses a vendor print action, and anything else shares the file.
	 */
	public static final int SENDFLAGS_NONE = 0;
	public static final int SENDFLAGS_PDF = 1;
	public static final int SENDTYPE_MAIL = 0;
	public static final int SENDTYPE_PRINT = 1;
	public static final int SENDTYPE_PRINT_KITKAT = 2;
	public static final int SENDTYPE_SAMSUNGPRINT = 100;
	/**
	 * SIPMODE_TYPEMASK selects the input type from the low three bits, leaving
	 * SIPMODE_FLAG_CAPSENTENCES as a separate flag above them.
	 */
	public static final int SIPMODE_DISABLED = 0;
	public static final int SIPMODE_FLAG_CAPSENTENCES = 8;
	public static final int SIPMODE_NUMALPHA = 5;
	public static final int SIPMODE_NUMFLOAT = 4;
	public static final int SIPMODE_NUMINTEGER = 3;
	public static final int SIPMODE_NUMPOSITIVE = 2;
	public static final int SIPMODE_TEXT = 1;
	public static final int SIPMODE_TYPEMASK = 7;
	public static final String SKYDRIVETOKEN = "skyDrive";
	public static final int UPLOAD_SUCCESS = 1;
	/**
	 * Modifier bits ORed into the second key-record field by onKeyKernel; Sym is reported with the
	 * control bit VKC.
	 */
	public static final int VKA = 0x400;
	public static final int VKC = 0x200;
	public static final int VKS = 0x100;
	/**
	 * Key codes sent to native code; onKeyKernel and GetKeyCodeFromUniCode map Android key codes
	 * and characters onto them.
	 */
	private static final int VK_ADD = 107;
	public static final int VK_BACK = 8;
	private static final int VK_COLON = 88;
	private static final int VK_CONTROL = 17;
	private static final int VK_DECIMAL = 110;
	private static final int VK_DELETE = 46;
	private static final int VK_DIVIDE = 111;
	public static final int VK_DOWN = 40;
	private static final int VK_END = 35;
	private static final int VK_ESCAPE = 27;
	private static final int VK_F1 = 112;
	private static final int VK_F10 = 121;
	private static final int VK_F11 = 122;
	private static final int VK_F12 = 123;
	private static final int VK_F2 = 113;
	private static final int VK_F3 = 114;
	private static final int VK_F4 = 115;
	private static final int VK_F5 = 116;
	private static final int VK_F6 = 117;
	private static final int VK_F7 = 118;
	private static final int VK_F8 = 119;
	private static final int VK_F9 = 120;
	private static final int VK_HOME = 36;
	public static final int VK_LEFT = 37;
	private static final int VK_MENU = 18;
	private static final int VK_MULTIPLY = 106;
	private static final int VK_NEXT = 34;
	private static final int VK_PRIOR = 33;
	public static final int VK_RETURN = 13;
	public static final int VK_RIGHT = 39;
	private static final int VK_SEMICOLON = 89;
	private static final int VK_SHIFT = 16;
	private static final int VK_SUBSTRACT = 109;
	private static final int VK_TAB = 9;
	public static final int VK_UP = 38;
	/**
	 * Commands for changeWaitDlg, which also keeps bit 2 of imeCommunicationDisabled in step with
	 * the dialog.
	 */
	public static final int WAITDLG_DISMISS = 2;
	public static final int WAITDLG_HIDE = 1;
	public static final int WAITDLG_SHOW = 0;
	/**
	 * Bits in wasKeyDownFixes: plain flags record that a real key-down arrived, EMULATED flags are
	 * cleared by onKey, and onKeyUp replays a key-down when neither bit is set, then clears both.
	 */
	public static final int WASKEYDOWNDFIXES_BKSPFLAG = 8;
	public static final int WASKEYDOWNDFIXES_BKSPFLAG_EMULATED = 64;
	public static final int WASKEYDOWNDFIXES_DOWNFLAG = 512;
	public static final int WASKEYDOWNDFIXES_ENTERFLAG = 1;
	public static final int WASKEYDOWNDFIXES_LEFTFLAG = 2;
	public static final int WASKEYDOWNDFIXES_LEFTFLAG_EMULATED = 16;
	public static final int WASKEYDOWNDFIXES_RIGHTFLAG = 4;
	public static final int WASKEYDOWNDFIXES_RIGHTFLAG_EMULATED = 32;
	public static final int WASKEYDOWNDFIXES_SHIFTSELECTION = 128;
	public static final int WASKEYDOWNDFIXES_UPFLAG = 256;
	public static final int WASKEYDOWNDFIXES_DOWNFLAG_UNUSED_GUARD = 0;

	// Static members
	public static View actionBarPlaceHolder;
	/**
	 * Set in onCreateView; in portrait the placeholder is hidden at once and landscape code
	 * toggles it when the file dialog closes.
	 */
	public static int androidOsVersion;
	/**
	 * Application hooks, used without null checks in onCreate, onCreateView, onTouch and the menu
	 * callbacks, so it must be assigned before onCreate runs.
	 */
	public static AppSpecifics apc;
	public static int availableClipBoardFormats;
	static final boolean bOptionsMenuLayoutForSubMenus = false;
	public static boolean bTrialOpenPlayStore;
	public static int buildType;
	public static boolean crashed;
	static int esStatus;
	public static String[] extPaths;
	/**
	 * The drawing and input view created in onCreateView; key, touch, focus and keyboard helpers
	 * all reach it through this static.
	 */
	public static FrameGarleRaClass frameView;
	public static View fullScreenFixView;
	public static AppCommands guiClass;
	/**
	 * Posted once by onCreate after 10 ms on mainLoopHandler.
	 */
	public static IdleRefreshRunnable javaRefreshRun;
	public static long jcOnTimer;
	public static Rect jcRect;
	/**
	 * Uptime of the last key or touch handled, refreshed in onKeyKernel and onTouch.
	 */
	public static long lastBusyJavaTime;
	public static int mEvernoteUserId;
	private static Handler mLongClickHandler;
	private static Runnable mLongClickRunnable;
	public static String mMainTitle;
	/**
	 * Created in onCreate on the main looper; also used to post the licence retry from
	 * RespondFromPopupDlg.
	 */
	public static Handler mainLoopHandler;
	/**
	 * Touch move tolerance in pixels, computed in onCreateView; it stays 0 until then, so only
	 * identical positions count as too small.
	 */
	private static int mmDpTol;
	public static int nExtPaths;
	public static OpenGlLayerClass openGlLayer;
	public static ImageButton overlayMenuButton;
	/**
	 * Set by PauseKernel and cleared by ResumeKernel; HideSipKeyboard and JavaMessage do nothing
	 * visible while it is set.
	 */
	public static boolean paused;
	/**
	 * True between onPause and onResume; FS28064 builds clear it again at the end of onPause.
	 */
	public static boolean pausingFlag;
	public static String profilePath;
	public static ViewState realIdle;
	/**
	 * Pending removable-storage request saved by AskForSdCardAccess and read back by
	 * HandleSdCardAccess once the user has answered.
	 */
	private static int sdcAccessMode;
	private static String sdcExtRenDelName;
	private static String sdcFilePath;
	/**
	 * Static buffer; GetExtPathsFromData takes a parameter of the same name that hides this field.
	 */
	protected static byte[] smDataGlobal;
	/**
	 * Command bridge created in onCreate; InstantResponse and onConfigurationChanged rely on it
	 * already existing.
	 */
	public static NativeCommandBridge smIdle;
	static String startUpFile;
	public static Uri szTrialPlayStoreUrl;
	/**
	 * Set once by endit, after which input, pause, resume and further endit calls are ignored.
	 */
	public static boolean terminated;
	public static boolean openGlInitializedOnCPart = false;
	public static int openGlSuccessStage = 0;
	public static int jcOnFlags = 0;
	public static int supressJcBlink = 0;
	private static int lastMouseMoveX = -1;
	private static int lastMouseMoveY = -1;
	private static int totalDeviceMemory = -1;
	/**
	 * First live instance, set in onCreate; static helpers that need the fragment, such as
	 * AskForSdCardAccess, give up while it is null.
	 */
	public static MainGarleRaClass thisClass = null;
	public static boolean fsv0 = false;
	public static boolean fsv1 = false;
	public static boolean fsv2 = false;
	public static boolean fsv3 = false;
	public static int delayedSip = 0;
	public static boolean callGenericLateResize = false;
	public static boolean bUpdateHwConfig = false;
	/**
	 * Native start-up stages in increasing order; appRunStatus is compared with them, for example
	 * ToggleFullScreen and onPause act only after APPINIT_AFTERDWINIT.
	 */
	public static int APPINIT_AFTERCLOAD = 0;
	public static int APPINIT_AFTERCRITSECTIONS = 1;
	public static int APPINIT_AFTERDWINIT = 2;
	public static int APPINIT_AFTERDWMAIN = 3;
	public static int APPINIT_AFTERFIRSTIDLE = 4;
	public static int APPINIT_AFTERQUITREQUEST = 5;
	public static int APPINIT_AFTERCFINISH = 6;
	public static boolean allowSleep = true;
	/**
	 * Current start-up stage; HoldBlink sends nothing while it is still APPINIT_AFTERCLOAD.
	 */
	public static int appRunStatus = MainGarleRaClass.APPINIT_AFTERCLOAD;
	public static boolean bMainFocus = false;
	public static ClipboardManager clipBoard = null;
	public static ProgressDialog waitDlg = null;
	public static int wDlgHidden = 0;
	/**
	 * Bit 2 is set while the wait dialog is shown and cleared by every other changeWaitDlg path.
	 */
	public static int imeCommunicationDisabled = 0;
	/**
	 * Holds the WASKEYDOWNDFIXES bits described above.
	 */
	public static int wasKeyDownFixes = 0;
	public static int howToOpenGarleRa = 0;
	/**
	 * Modifier state tracked from key events: 1 any shift, 0x40 and 0x80 left and right shift, 2
	 * any alt, 0x10 and 0x20 left and right alt, 4 sym, 0x1000 any ctrl, 0x2000 and 0x4000 left
	 * and right ctrl.
	 */
	public static int metaKeyState = 0;
	public static long appStartTime = 0L;
	public static boolean bLateResume = false;
	public static boolean bExitToWizard = true;
	public static boolean bExitToFileOpenDialog = false;
	/**
	 * The tree-picker intent waiting for the user's answer to the access alert;
	 * RespondFromPopupDlg launches it and then clears it.
	 */
	private static Intent sdcIntent = null;
	private static int sdcClientDataBlock = 0;
	public static FileBrowserFragment sdcJavaManager = null;
	public static View sdcJavaView = null;
	public static String sdcJavaString = null;
	public static int sdcJavaAction = 0;
	/**
	 * Back-key handling: with value 1, onKeyDown skips its close-application path; with value 2,
	 * onKeyKernel swallows the next back key-up once and resets it to 0; any non-zero value makes
	 * the back key count as consumed.
	 */
	public static int consumeBackKeyFlag = 0;
	static boolean bCloseOnPause = false;
	static Scroller aScroller = null;
	/**
	 * Set to 17 when full screen turns on with CLIENTCONTROLFLAG_HTCFULLSCREENFIX set; leaving
	 * full screen resets it and hides the fix view.
	 */
	static int lateFullScreenCounter = 0;
	/**
	 * FSFM bits; see ToggleFullScreen.
	 */
	public static int fullScreenFlags = 0;
	public static byte[] fslSmd = null;
	public static int debugFlags = 0;
	public static int clientControlFlags = 0;
	/**
	 * Uptime at which focus was held back because apc reported changes, or 0 when focus was passed
	 * on directly.
	 */
	public static long setFocusDelayed = 0L;
	/**
	 * Contextual action bar state for landscape touches: bSkipCABHiding keeps the bar open across
	 * the next finger lift, bFingerHold is true between down and up.
	 */
	private static boolean bSkipCABHiding = false;
	private static ActionMode.Callback mContextActionModeCallback = null;
	private static boolean bSkipFirstActionMove = false;
	private static boolean bActionMoveHandled = false;
	private static boolean bFingerHold = false;
	public static boolean bStartWizardOnExit = false;
	public static boolean bWizardIsActive = true;
	public static boolean FASTCOMMIT = true;
	/**
	 * Cloud login data held in memory; readKeyToken, writeKeyToken and writeLoginInfo fill these
	 * from or into preference storage.
	 */
	public static String mDropboxUId = "";
	public static String mDropboxToken = "";
	public static String mEvernoteAuthToken = "";
	public static String mEvernoteNoteStoreUrl = "";
	public static String mEvernoteWebApiUrlPrefix = "";
	public static String mGoogleAccessToken = "";
	public static String mGoogleRefreshToken = "";
	public static com.c.a.bg mSkyDriveSession = null;
	public static String sLaterOpenIFilenameDownloading = null;
	private static int mImageCount = 0;
	/**
	 * Absolute path of the file the camera was asked to write; onActivityResult returns it for
	 * request code 16.
	 */
	private static String mCurrentCamaraImage = null;
	public ActivityCallbacks mCallback;
	private int[] menuCmd;
	private int menuEntries;
	private int[] menuSub;
	public final String SHAREDPREFS_FILE;
	/**
	 * Path chosen in a picker, set by onActivityResult and handed to the command data on the next
	 * onWindowFocusChanged, then cleared.
	 */
	private String mResponsePath;
	FileBrowserFragment mFileManager;

	/**
	 * Fragments need a public no-argument constructor; only instance fields are set here, and the
	 * static state is set up in onCreate.
	 */
	public MainGarleRaClass() {
		SHAREDPREFS_FILE = "smshare";
		mResponsePath = null;
		mFileManager = null;
		Log.d("MainGarleRaClass", "MainGarleRaClass()");
	}

	/**
	 * Blocks until the OpenGL view's surface is ready and then creates the EGL context;
	 * openGlLayer is assigned in onCreateView, so this must not be called before it.
	 */
	public static boolean AllocateOpenGlContext() {
		openGlLayer.waitUntilSurfaceReady();
		return openGlLayer.initEgl();
	}

	// Stores the pending request and asks the user for access to a document tree
	@TargetApi(21)
	public static boolean AskForSdCardAccess(int clientDataBlock, String filePath, int accessMode, String extRenDelName) {
		// Returns true only when an activity and thisClass exist; then a second call before the
		// user answers overwrites the saved request of the first one.
		boolean bAsked = false;
		if (AppUtils.getActivity() != null) {
			Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
			if (thisClass != null) {
				sdcIntent = intent;
				sdcClientDataBlock = clientDataBlock;
				sdcFilePath = filePath;
				sdcAccessMode = accessMode;
				sdcExtRenDelName = extRenDelName;
				// The alert's answer arrives in RespondFromPopupDlg, which starts sdcIntent with
				// request code 10 so the result comes back through onActivityResult.
				AppCommands.showAlert(0, 196672, AppCommands.appName, AppCommands.sdCardAccessText);
				bAsked = true;
			}
		}
		return bAsked;
	}

	/**
	 * Reports a delayed file-browser request: action 1 (delete) always notifies, action 2 (rename)
	 * notifies through onFolderDeleted only on success, and action 3 (mkdir) adds the folder or
	 * shows a localized failure message. The globals are cleared afterwards, so a second call
	 * finds no manager and does nothing.
	 */
	public static void DelayedJavaRequestMessageBox(boolean bSuccess) {
		if (sdcJavaManager != null) {
			if (sdcJavaAction == 1) {
				sdcJavaManager.onFolderDeleted(bSuccess, sdcJavaView);
			} else if (sdcJavaAction == 2) {
				if (bSuccess) {
					sdcJavaManager.onFolderDeleted(bSuccess, sdcJavaView);
				}
			} else if (sdcJavaAction == 3) {
				if (bSuccess) {
					sdcJavaManager.onFolderCreated(sdcJavaString);
				} else {
					AppUtils.showMessage(FileBrowserFragment.getLocalizedString(StringIds.createFolderFailed));
				}
			}
		}

		DelayedJavaRequestMessageBoxClearGlobals();
	}

	/**
	 * Resets the saved file-browser request without notifying anyone.
	 */
	static void DelayedJavaRequestMessageBoxClearGlobals() {
		sdcJavaManager = null;
		sdcJavaView = null;
		sdcJavaString = null;
		sdcJavaAction = 0;
	}

	/**
	 * Recursively deletes the application cache directory; endit calls it while shutting down.
	 */
	static void DiskCleanUp() {
		if (AppUtils.getActivity() != null) {
			AppUtils.deleteRecursively(AppUtils.getActivity().getCacheDir());
		}
	}

	/**
	 * Needs clipBoard, which onCreateView assigns. Only the first item of a text/plain or
	 * text/html clip is read; when it has no text it is coerced to text through the application
	 * context, for example a URI item. Returns null for an empty clipboard or other MIME types.
	 */
	public static String GetClipBoardStringIfAny() {
		String szResult = null;

		ClipData clipData = clipBoard.getPrimaryClip();
		if (clipData != null) {
			if (clipData.getDescription().hasMimeType("text/plain") || clipData.getDescription().hasMimeType("text/html")) {
				ClipData.Item item = clipData.getItemAt(0);
				if (item != null) {
					CharSequence sequence = item.getText();
					if (sequence != null) {
						szResult = sequence.toString();
					} else {
						sequence = item.coerceToText(thisClass.getActivity().getApplicationContext());
						if (sequence != null) {
							szResult = sequence.toString();
						}
					}
				}
			}
		}

		return szResult;
	}

	/**
	 * Layout: dword at offset 4 is the path count, and from offset 8 each entry is a dword byte
	 * length followed by that many UTF-16LE bytes. With count 2 and a first length of 6, the first
	 * path is three characters at bytes 12 to 17 and the next length is read at 18. A count of 0
	 * or less sets extPaths to null.
	 */
	static void GetExtPathsFromData(final byte[] smDataGlobal) {
		int iLength = 0;
		if ((nExtPaths = getDword(smDataGlobal, 4)) > 0) {
			extPaths = new String[nExtPaths];
			iLength = 8;
			int j = 0;
			for (int i = 0; i < nExtPaths; i++) {
				// Each path: byte length followed by UTF-16LE characters
				int u16Length = getDword(smDataGlobal, iLength);
				iLength += 4;
				byte[] string = new byte[u16Length];
				System.arraycopy(smDataGlobal, iLength, string, 0, u16Length);
				try {
					extPaths[i - j] = new String(string, "UTF-16LE");
				} catch (UnsupportedEncodingException e) {
					// A path that fails to decode is skipped: j shifts later paths down, the
					// unused slots at the end stay null and nExtPaths is reduced by j.
					j++;
				}
				iLength += u16Length;
			}
			nExtPaths -= j;
		} else {
			extPaths = null;
		}
	}

	/**
	 * Lowercase letters become uppercase by subtracting 32, so 'q' (113) becomes 81. Anything from
	 * '0' to 'Z', space, backspace, tab and return passes unchanged. The five arithmetic
	 * characters map to numeric-pad codes, for example '+' to 107, and all other characters give
	 * 0.
	 */
	static int GetKeyCodeFromUniCode(int iKeyCode) {
		if (iKeyCode >= 'a' && iKeyCode <= 'z') {
			iKeyCode -= ' ';
		} else if ((iKeyCode < '0' || iKeyCode > 'Z') && iKeyCode != ' ' && iKeyCode != VK_BACK && iKeyCode != VK_TAB && iKeyCode != VK_RETURN && iKeyCode != VK_COLON
				&& iKeyCode != VK_SEMICOLON) {
			if (iKeyCode == '.') {
				iKeyCode = VK_DECIMAL;
			} else if (iKeyCode == '+') {
				iKeyCode = VK_ADD;
			} else if (iKeyCode == '-') {
				iKeyCode = VK_SUBSTRACT;
			} else if (iKeyCode == '*') {
				iKeyCode = VK_MULTIPLY;
			} else if (iKeyCode == '/') {
				iKeyCode = VK_DIVIDE;
			} else {
				iKeyCode = 0;
			}
		}

		return iKeyCode;
	}

	/**
	 * With id 0 it only returns the identifier stored in another application's clip header; with a
	 * non-zero id it copies that clip into the native asset jAssetHandleFromJava when the
	 * identifiers match and returns id. It returns 0 when there is no clip, no data/smdata MIME
	 * type, the clip belongs to this package, or no header matches. label, when given, receives
	 * the clip label.
	 */
	static int GetSmClipBoardData(int id, int jAssetHandleFromJava, String[] label) {
		int index = 0;
		byte[] headerData = null;

		// Try to access the Android clipboard
		if (clipBoard.hasPrimaryClip()) {
			ClipData clipData = clipBoard.getPrimaryClip();
			if (clipData != null) {
				ClipDescription clipDescription = clipData.getDescription();
				if (clipDescription != null) {
					// Get clipboard label if desired
					if (label != null && clipDescription.getLabel() != null) {
						label[0] = clipDescription.getLabel().toString();
					}
					// Check for GarleRa clipboard data format
					int count = clipDescription.getMimeTypeCount();
					boolean bGarleRaData = false;

					for (int i = 0; i < count; i++) {
						String mimeType = clipDescription.getMimeType(i);
						if (mimeType != null) {
							if (mimeType.equals("data/smdata")) {
								bGarleRaData = true;
								i = count; // Terminates loop
							}
						}
					}
					if (bGarleRaData)
					{
						int itemCount = clipData.getItemCount();
						for (int i = 0; i < itemCount; i++) {
							ClipData.Item item = clipData.getItemAt(i);
							if (item != null) {
								Uri uri = item.getUri();
								if (uri != null) {
									String scheme = uri.getScheme();
									if (scheme != null) {
										if (scheme.equals("smdata")) {
											String packageName = uri.getHost();
											if (packageName != null) {
												if (!packageName.equals(GarleRaActivity.getInstance().getPackageName())) {
													headerData = NativeCommandBridge.readPrefBytes(packageName, "SMCLIP0", false);
													if (headerData != null) {
														if (id != 0) {
															// Header layout: dword 4 is the clip identifier,
															// dword 8 the total payload size and dword 12 the
															// number of slices stored as SMCLIP1 to SMCLIPn.
															if (id == getDword(headerData, 4)) {
																int totalBytes = getDword(headerData, 8);
																byte[] fillAsset = new byte[8];
																putDword(fillAsset, 0, jAssetHandleFromJava);
																putDword(fillAsset, 4, totalBytes);
																// The native asset is allocated with handle and
																// total size first, every slice is then filled into
																// it, and it is released last; this order matches
																// ALLOC, FILL, RELEASE.
																libIO(INCOMMAND_DATA_ASSETS_ALLOC, fillAsset.length, fillAsset);
																// Retrieve total number of clipboard slices of which this clipboard data consists
																int totalSlices = getDword(headerData, 12);
																int totalSlicesOffset = 0;
																for (int j = 1; j <= totalSlices; j++) {
																	byte[] clipdata = NativeCommandBridge.readPrefBytes(packageName, "SMCLIP" + j, false);
																	if (clipdata != null) {
																		// The first 8 bytes of each slice are overwritten
																		// with the handle and the payload offset, so only
																		// length - 8 bytes count as payload; slices of 1008
																		// and 508 bytes go to offsets 0 and 1000.
																		putDword(clipdata, 0, jAssetHandleFromJava);
																		putDword(clipdata, 4, totalSlicesOffset);
																		libIO(INCOMMAND_DATA_ASSETS_FILL, clipdata.length, clipdata);
																		totalSlicesOffset += clipdata.length - 8;
																	}
																}
																libIO(INCOMMAND_DATA_ASSETS_RELEASE, 4, fillAsset);
																i = itemCount;
																index = id;
															}
														} else // Extract the index from the current Android clipboard
														{
															index = getDword(headerData, 4);
															i = itemCount;
														}
													}
												}
											}
										}
									}
								}
							}
						}
						return index;
					}
				}
			}
		}

		return 0;
	}

	/**
	 * The result is cached in totalDeviceMemory, where -1 means not yet computed; a failure caches
	 * 0, which is never retried. From API 16 the value comes from ActivityManager and is capped at
	 * Integer.MAX_VALUE.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static int GetTotalRam() {
		if (totalDeviceMemory == -1) {
			if (android.os.Build.VERSION.SDK_INT >= 16)
			{
				ActivityManager aManager = (ActivityManager) AppUtils.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
				ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
				aManager.getMemoryInfo(mi);
				if (mi.totalMem > Integer.MAX_VALUE) {
					totalDeviceMemory = Integer.MAX_VALUE;
				} else {
					totalDeviceMemory = (int) mi.totalMem;
				}
			} else {
				String line = "";
				try {
					RandomAccessFile memInfo = new RandomAccessFile("/proc/meminfo", "r");
					line = memInfo.readLine();
					memInfo.close();
					int nums = 0;
					// Parser for decimal number in this row
					while (nums < line.length() && (line.charAt(nums) < '1' || line.charAt(nums) > '9')) {
						nums++;
					}
					int nume = nums;
					while (nume < line.length() && line.charAt(nume) >= '0' && line.charAt(nume) <= '9') {
						nume++;
					}
					if (nums < line.length()) {
						line = line.substring(nums, nume);
					} else {
						line = new String("0");
					}
				} catch (IOException ex) {
					line = new String("0");
				}
				try {
					// Values below 2 GB are taken as kilobytes
					totalDeviceMemory = Integer.parseInt(line);
					if (totalDeviceMemory < (2048 << 10))
						totalDeviceMemory <<= 10;
				} catch (NumberFormatException e) {
					totalDeviceMemory = 0;
				}
			}
		}
		return totalDeviceMemory;
	}

	/**
	 * Does nothing while paused or before frameView exists; otherwise hides the soft keyboard
	 * attached to the frame view's window.
	 */
	static void HideSipKeyboard() {
		InputMethodManager inputMethod;
		if (!paused && frameView != null) {
			inputMethod = AppUtils.getInputMethodManager();
			if (inputMethod != null) {
				inputMethod.getInputMethodList();
				inputMethod.hideSoftInputFromWindow(frameView.getWindowToken(), 0);
			}
		}
	}

	/**
	 * Tells native code to hold or release the blinking caret; ignored before the first native
	 * stage or after termination.
	 */
	static void HoldBlink(boolean holdMode) {
		if (appRunStatus != APPINIT_AFTERCLOAD && !terminated) {
			if (holdMode) {
				libIO(INCOMMAND_HOLDBLINK_SET, 0, null);
			} else {
				libIO(INCOMMAND_HOLDBLINK_CLEAR, 0, null);
			}
		}
	}

	/**
	 * Passes a complete record to the command bridge at once; the first dword must be the command
	 * id.
	 */
	public static void InstantResponse(final byte[] data) {
		smIdle.handleCommand(getDword(data, 0), data.length, data, false);
	}

	/**
	 * A dialog is shown only when not paused and bEnforce is set. Otherwise a non-zero responseID
	 * is answered at once as a 4-byte ASSETS_PASS record, while responseID 0 produces nothing.
	 * With responseID 0 the dialog uses the Finish listeners, which is the path endit takes for
	 * its out-of-memory message.
	 */
	public static void JavaMessage(boolean bEnforce, final int responseID, final String message, final String buttonTitle) {
		if (!paused && bEnforce) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.getActivity());
			if (responseID != 0) {
				builder.setMessage(message).setCancelable(true);
				builder.setNegativeButton(buttonTitle, new DialogClickListener(responseID));
				builder.setOnCancelListener(new DialogCancelListener(responseID));
			} else {
				builder.setMessage(message).setCancelable(true).setNegativeButton(buttonTitle, new FinishOnClickListener());
				builder.setOnCancelListener(new FinishOnCancelListener());
			}
			final AlertDialog alert = builder.create();
			alert.show();
		} else {
			if (responseID != 0) {
				final byte[] data = new byte[4];
				putDword(data, 0, responseID);
				libIO(INCOMMAND_DATA_ASSETS_PASS, data.length, data);
			}
		}
	}

	/**
	 * The product a * b is formed in int before dividing, so callers must keep it within int range
	 * and c non-zero; only the upper limit is enforced, so (300, 4, 6, 150) gives 200 limited to
	 * 150.
	 */
	public static int MulDivLimit(int a, int b, int c, int maxLimit) {
		int result = (a * b) / c;
		return result <= maxLimit ? result : maxLimit;
	}

	public static void OpenUrl(String uri) {
		// Starts as the JPEG code so that jpg, jpe and jpeg, which the chain below skips, keep it.
		int packingExt = 1284;
		if (uri.startsWith("http://www.vendor.example/cgi-local/update.py")) {
			Log.d(HelpPdfUpdateChecker.TAG, "check for update and check for help update");
			// One fixed update-service address also triggers a help update check before it is
			// opened like any other link.
			FullAppSpecifics.checkForHelpUpdate(true);
		}
		// a known document extension means the string names a local file
		String scheme = "http://";
		int extIndex = uri.lastIndexOf('.');
		int length = uri.length();
		if (extIndex != -1 && length - extIndex <= 5) {
			String szExtension = uri.substring(extIndex + 1, length);
			if (szExtension.compareToIgnoreCase("tmd") == 0)
				packingExt = 256;
			else if (szExtension.compareToIgnoreCase("tmv") == 0)
				packingExt = 257;
			else if (szExtension.compareToIgnoreCase("doc") == 0)
				packingExt = 258;
			else if (szExtension.compareToIgnoreCase("dot") == 0)
				packingExt = 259;
			else if (szExtension.compareToIgnoreCase("docx") == 0)
				packingExt = 260;
			else if (szExtension.compareToIgnoreCase("dotx") == 0)
				packingExt = 261;
			else if (szExtension.compareToIgnoreCase("docm") == 0)
				packingExt = 262;
			else if (szExtension.compareToIgnoreCase("dotm") == 0)
				packingExt = 263;
			else if (szExtension.compareToIgnoreCase("odt") == 0)
				packingExt = 264;
			else if (szExtension.compareToIgnoreCase("ott") == 0)
				packingExt = 265;
			else if (szExtension.compareToIgnoreCase("pmd") == 0)
				packingExt = 512;
			else if (szExtension.compareToIgnoreCase("pmv") == 0)
				packingExt = 513;
			else if (szExtension.compareToIgnoreCase("pmw") == 0)
				packingExt = 514;
			else if (szExtension.compareToIgnoreCase("pmdx") == 0)
				packingExt = 515;
			else if (szExtension.compareToIgnoreCase("pmvx") == 0)
				packingExt = 516;
			else if (szExtension.compareToIgnoreCase("xls") == 0)
				packingExt = 517;
			else if (szExtension.compareToIgnoreCase("xlt") == 0)
				packingExt = 518;
			else if (szExtension.compareToIgnoreCase("xlsx") == 0)
				packingExt = 519;
			else if (szExtension.compareToIgnoreCase("xltx") == 0)
				packingExt = 520;
			else if (szExtension.compareToIgnoreCase("xlsm") == 0)
				packingExt = 521;
			else if (szExtension.compareToIgnoreCase("xltm") == 0)
				packingExt = 522;
			else if (szExtension.compareToIgnoreCase("slk") == 0)
				packingExt = 523;
			else if (szExtension.compareToIgnoreCase("dbf") == 0)
				packingExt = 524;
			else if (szExtension.compareToIgnoreCase("prn") == 0)
				packingExt = 525;
			else if (szExtension.compareToIgnoreCase("prd") == 0)
				packingExt = 768;
			else if (szExtension.compareToIgnoreCase("prs") == 0)
				packingExt = 769;
			else if (szExtension.compareToIgnoreCase("prv") == 0)
				packingExt = 770;
			else if (szExtension.compareToIgnoreCase("ppt") == 0)
				packingExt = 771;
			else if (szExtension.compareToIgnoreCase("pot") == 0)
				packingExt = 772;
			else if (szExtension.compareToIgnoreCase("pps") == 0)
				packingExt = 773;
			else if (szExtension.compareToIgnoreCase("pptx") == 0)
				packingExt = 774;
			else if (szExtension.compareToIgnoreCase("potx") == 0)
				packingExt = 775;
			else if (szExtension.compareToIgnoreCase("ppsx") == 0)
				packingExt = 776;
			else if (szExtension.compareToIgnoreCase("pptm") == 0)
				packingExt = 777;
			else if (szExtension.compareToIgnoreCase("potm") == 0)
				packingExt = 778;
			else if (szExtension.compareToIgnoreCase("ppsm") == 0)
				packingExt = 779;
			else if (szExtension.compareToIgnoreCase("pdf") == 0)
				packingExt = 1024;
			else if (szExtension.compareToIgnoreCase("ps") == 0)
				packingExt = 1025;
			else if (szExtension.compareToIgnoreCase("bmp") == 0)
				packingExt = 1280;
			else if (szExtension.compareToIgnoreCase("png") == 0)
				packingExt = 1281;
			else if (szExtension.compareToIgnoreCase("gif") == 0)
				packingExt = 1282;
			else if (szExtension.compareToIgnoreCase("tiff") == 0)
				packingExt = 1283;
			else if (szExtension.compareToIgnoreCase("jpg") != 0 && szExtension.compareToIgnoreCase("jpe") != 0 && szExtension.compareToIgnoreCase("jpeg") != 0) {
				if (szExtension.compareToIgnoreCase("epub") == 0)
					packingExt = 1537;
				else
					packingExt = 0;
			}

			if (packingExt != 0)
				scheme = "file://";
		} else {
			packingExt = 0;
		}

		if (!uri.contains("://")) {
			uri = scheme + uri;
		}

		// Opens only https, the chosen default scheme or market URIs; length is the length before
		// a prefix was added, so the check applies to the caller's string.
		if (length >= 8
				&& (uri.substring(0, 8).compareToIgnoreCase("https://") == 0 || uri.substring(0, 7).compareToIgnoreCase(scheme) == 0 || uri.substring(0, 9).compareToIgnoreCase("market://") == 0)) {
			Intent viewIntent = new Intent(Intent.ACTION_VIEW);
			Uri openUri = Uri.parse(uri);

			if (openUri != null) {
				// Codes group by kind: 256 to 265 word processing, 512 to 525 spreadsheets, 768 to
				// 779 presentations, 1024 and 1025 PDF and PostScript, 1280 to 1284 images and
				// 1537 EPUB; 0 sets the URI without a type.
				switch (packingExt) {
				case 256:
					viewIntent.setDataAndType(openUri, "application/x-tmd");
					break;

				case 257:
					viewIntent.setDataAndType(openUri, "application/x-tmv");
					break;

				case 258:
					viewIntent.setDataAndType(openUri, "application/msword");
					break;

				case 259:
					viewIntent.setDataAndType(openUri, "application/msword");
					break;

				case 260:
					viewIntent.setDataAndType(openUri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
					break;

				case 261:
					viewIntent.setDataAndType(openUri, "application/vnd.openxmlformats-officedocument.wordprocessingml.template");
					break;

				case 262:
					viewIntent.setDataAndType(openUri, "application/vnd.ms-word.document.macroEnabled.12");
					break;

				case 263:
					viewIntent.setDataAndType(openUri, "application/vnd.ms-word.template.macroEnabled.12");
					break;

				case 264:
					viewIntent.setDataAndType(openUri, "application/vnd.oasis.opendocument.text");
					break;

				case 265:
					viewIntent.setDataAndType(openUri, "application/vnd.oasis.opendocument.text-template");
					break;

				case 512:
					viewIntent.setDataAndType(openUri, "application/x-pmd");
					break;

				case 513:
					viewIntent.setDataAndType(openUri, "application/x-pmv");
					break;

				case 514:
					viewIntent.setDataAndType(openUri, "application/x-pmw");
					break;

				case 515:
					viewIntent.setDataAndType(openUri, "application/x-pmdx");
					break;

				case 516:
					viewIntent.setDataAndType(openUri, "application/x-pmvx");
					break;

				case 517:
					viewIntent.setDataAndType(openUri, "application/vnd.ms-excel");
					break;

				case 518:
					viewIntent.setDataAndType(openUri, "application/vnd.ms-excel");
					break;

				case 519:
					viewIntent.setDataAndType(openUri, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
					break;

				case 520:
					viewIntent.setDataAndType(openUri, "application/vnd.openxmlformats-officedocument.spreadsheetml.template");
					break;

				case 521:
					viewIntent.setDataAndType(openUri, "application/vnd.ms-excel.sheet.macroEnabled.12");
					break;

				case 522:
					viewIntent.setDataAndType(openUri, "application/vnd.ms-excel.template.macroEnabled.12");
					break;

				case 523:
					viewIntent.setDataAndType(openUri, "application/x-slk");
					break;

				case 524:
					viewIntent.setDataAndType(openUri, "application/x-dbf");
					break;

				case 525:
					viewIntent.setDataAndType(openUri, "application/x-prn");
					break;

				case 768:
					viewIntent.setDataAndType(openUri, "application/x-prd");
					break;

				case 769:
					viewIntent.setDataAndType(openUri, "application/x-prs");
					break;

				case 770:
					viewIntent.setDataAndType(openUri, "application/x-prv");
					break;

				case 771:
					viewIntent.setDataAndType(openUri, "application/vnd.ms-powerpoint");
					break;

				case 772:
					viewIntent.setDataAndType(openUri, "application/vnd.ms-powerpoint");
					break;

				case 773:
					viewIntent.setDataAndType(openUri, "application/vnd.ms-powerpoint");
					break;

				case 774:
					viewIntent.setDataAndType(openUri, "application/vnd.openxmlformats-officedocument.presentationml.presentation");
					break;

				case 775:
					viewIntent.setDataAndType(openUri, "application/vnd.openxmlformats-officedocument.presentationml.template");
					break;

				case 776:
					viewIntent.setDataAndType(openUri, "application/vnd.openxmlformats-officedocument.presentationml.slideshow");
					break;

				case 777:
					viewIntent.setDataAndType(openUri, "application/vnd.ms-powerpoint.presentation.macroEnabled.12");
					break;

				case 778:
					viewIntent.setDataAndType(openUri, "application/vnd.ms-powerpoint.addin.macroEnabled.12");
					break;

				case 779:
					viewIntent.setDataAndType(openUri, "application/vnd.ms-powerpoint.slideshow.macroEnabled.12");
					break;

				case 1024:
					viewIntent.setDataAndType(openUri, "application/pdf");
					break;

				case 1025:
					viewIntent.setDataAndType(openUri, "application/postscript");
					break;

				case 1280:
					viewIntent.setDataAndType(openUri, "image/bmp");
					break;

				case 1281:
					viewIntent.setDataAndType(openUri, "image/png");
					break;

				case 1282:
					viewIntent.setDataAndType(openUri, "image/gif");
					break;

				case 1283:
					viewIntent.setDataAndType(openUri, "image/tiff");
					break;

				case 1284:
					viewIntent.setDataAndType(openUri, "image/jpeg");
					break;

				case 1537:
					viewIntent.setDataAndType(openUri, "application/epub+zip");
					break;

				default:
					viewIntent.setData(openUri);
					break;
				}

				try {
					Log.d("getPDFViewers", "OpenUrl:" + viewIntent);
					// Web links go through AppUtils.openUrl; files go through a chooser with an
					// empty title, and a missing handler is only logged.
					if (scheme.compareToIgnoreCase("http://") == 0) {
						AppUtils.openUrl(AppUtils.getActivity(), uri);
					} else {
						Intent chooserIntent = Intent.createChooser(viewIntent, "");
						AppUtils.getActivity().startActivity(chooserIntent);
					}
				} catch (ActivityNotFoundException ex) {
					Log.d("MainGarleRaClass", ex.toString());
				}
			}
		}
	}

	/**
	 * Runs at most once until ResumeKernel: a crash sets crashed, which blocks all later pause
	 * saves and, since paused stays false, resumes too. The save command is bracketed by
	 * sendKeyFlags(2, true) and sendKeyFlags(0, false), and presentations are told to pause media
	 * first.
	 */
	protected static void PauseKernel(boolean bIsCrash) {
		AndroidVersionClass.writeDebugLog(false, 16, "onPauseKernel");
		if (!paused) {
			if (!crashed) {
				if (bIsCrash) {
					crashed = bIsCrash;
				} else {
					paused = true;
				}
				if( apc != null ){
				if (apc.getItemCount(APPSPECIFIC_APPTYPE) == APPID_PRESENTATIONS) {
					apc.getItemCount(APPSPECIFIC_PR_MEDIAPAUSE);
				}
				}
				AndroidVersionClass.sendKeyFlags(2, true);
				if (bIsCrash) {
					libIO(INCOMMAND_SYSTEM_SAVEDATA_CRASH, 0, null);
				} else {
					libIO(INCOMMAND_SYSTEM_SAVEDATA_PAUSE, 0, null);
				}
				AndroidVersionClass.sendKeyFlags(0, false);
			}
		}
	}

	/**
	 * Destroys the shared EGL objects and always reports success.
	 */
	public static boolean ReleaseOpenGlContext() {
		OpenGlLayerClass.destroyEgl();
		return true;
	}

	/**
	 * Returns true for a key-down of back, arrows, delete or enter that did not come from the
	 * input method, and in that case kbdType 10 or more also reselects the keyboard through
	 * SetImeKeyboard. onKeyKernel calls it with 12, so a hardware left arrow calls
	 * apc.selectItem(12).
	 */
	public static boolean ResetImeKeyCode(boolean keyBoardRelated, int mode, int keyCode, boolean ctrl, int kbdType) {
		if (!keyBoardRelated && mode == GUICOMMAND_KEYDOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DEL:
			case KeyEvent.KEYCODE_ENTER:
				if (kbdType >= 10) {
					SetImeKeyboard(kbdType);
				}
				return true;
			default:
				break;
			}
		}
		return false;
	}

	public static void RespondFromPopupDlg(int commandId, int responseValue, int notificationType) {
		// Notification type 0 forwards the dialog answer to native code as an 8-byte record of
		// command id and response value; non-zero types are handled on the Java side.
		if (notificationType != 0) {
			switch (notificationType) {
			case 131072:
				if (responseValue == 4)
				{
					// the refused check's callback, left by LicenseResultRunnable; its own handler and
					// retry task exist only after a RETRY verdict, so a new retry is posted here
					mainLoopHandler.postDelayed(new LicenseRetryRunnable(AppCommands.licenseCallback, (byte) 0), 600000L);
					break;
				}
				// Any other answer to this notification ends release builds; debug builds
				// continue.
				if(isReleaseVersion()){
					MainGarleRaClass.endit(0, 0);
				}
				break;
			case 196608:
				// Start the pending request for directory access
				if( thisClass == null ) {
					sdcClientDataBlock = 0;
					sdcFilePath = null;
					sdcExtRenDelName = null;
				}
				else {
					thisClass.startActivityForResult(sdcIntent, 10);
				}
				sdcIntent =  null;
				break;
			case 262144:
				// A pending native request is completed once with fd -1 and mode 101, and the
				// field is zeroed first so it cannot be answered twice; without one, the file
				// browser is told the request failed.
				if (sdcClientDataBlock != 0) {
					final int _sdcClientDataBlock = sdcClientDataBlock;
					sdcClientDataBlock = 0;
					libSdCardHandle(_sdcClientDataBlock, -1 /* fileDescriptor */, 101);
				}
				else
				{
					DelayedJavaRequestMessageBox(false);
				}
				break;
			default:
				break;
			}
		} else {
			final byte[] data = new byte[8];
			putDword(data, 0, commandId);
			putDword(data, 4, responseValue);
			libIO(INCOMMAND_DATA_RESPONSEVALUE, data.length, data);
		}
	}

	/**
	 * Only acts after a non-crash PauseKernel and before termination; the resume command gets the
	 * same sendKeyFlags bracket as the pause save, and presentations resume media afterwards.
	 */
	protected static void ResumeKernel() {
		AndroidVersionClass.writeDebugLog(false, 16, "onResumeKernel");
		if (!terminated && paused) {
			paused = false;
			AndroidVersionClass.sendKeyFlags(2, true);
			libIO(INCOMMAND_SYSTEM_RESUMEDATA, 0, null);
			AndroidVersionClass.sendKeyFlags(0, false);
			if( apc != null ){
			if (apc.getItemCount(APPSPECIFIC_APPTYPE) == APPID_PRESENTATIONS) {
				apc.getItemCount(APPSPECIFIC_PR_MEDIARESUME);
			}
			}
		}
	}

	/**
	 * iLength 0 reads the whole asset; otherwise iOffset bytes are skipped and iLength bytes read.
	 * A skip or read that returns a different count, including a short single read, sends length
	 * 0, and an IOException ends the app with reason 4. Offset 100 and length 50 sends 50 bytes
	 * when both steps complete.
	 */
	static void SendAssets(String szAssetFileName, int iOffset, int iLength) {
		int nLength = 0;

		AssetManager am = AppUtils.getActivity().getAssets();
		try {
			byte[] data = null;
			AssetFileDescriptor assetFD = am.openFd(szAssetFileName + RESEXT);
			if (assetFD != null) {
				FileInputStream fis = assetFD.createInputStream();
				if (fis != null) {
					if (iLength == 0) {
						iLength = (int) assetFD.getLength();
						data = new byte[iLength];
						nLength = fis.read(data);
					} else {
						if (iOffset > 0) {
							nLength = (int) fis.skip(iOffset);
						}
						if (nLength == iOffset) {
							data = new byte[iLength];
							nLength = fis.read(data);
						}
					}
					if (nLength != iLength) {
						nLength = 0;
					}
					fis.close();
				}
				assetFD.close();
			}
			libIO(INCOMMAND_DATA_ASSETS_PASS, nLength, data);
		} catch (IOException ex) {
			endit(0, 0x00000004);
		}
	}

	/**
	 * Gives native code the APK descriptor with the asset's start offset and length, or null and
	 * zeros on failure; the descriptor is closed right after libResourceHandle returns, so it is
	 * valid only during that call.
	 */
	static void SendAssetsHandle(String szAssetFileName, int iOutputHandle) {
		AssetManager am = AppUtils.getActivity().getAssets();
		try {
			AssetFileDescriptor assetFD = am.openFd(szAssetFileName + RESEXT);
			if (assetFD != null) {
				libResourceHandle(assetFD.getFileDescriptor(), iOutputHandle, (int) assetFD.getStartOffset(), (int) assetFD.getLength());
				assetFD.close();
			} else {
				libResourceHandle(null, iOutputHandle, 0, 0);
			}
		} catch (IOException ex) {
			libResourceHandle(null, iOutputHandle, 0, 0);
		}
	}

	/**
	 * accessMode packs mode characters, low byte first, so 'c' and 'm' compare against
	 * single-character modes. For 'c' a missing folder name is taken from the last path segment,
	 * and an empty one stops the request; 'm' requires the source file to exist.
	 */
	@TargetApi(21)
	public static int SendSdCardFileHandle(int clientDataBlock, String fileNameFull, int accessMode, String extRenDelName) {
		int sdcPermissionCount = 0;

		if (Build.VERSION.SDK_INT >= 21 && fileNameFull != null) {
			boolean bProceed = true;

			if( accessMode == 'c' && extRenDelName == null ){
				int pos = fileNameFull.lastIndexOf('/');
				if( pos != -1 ){
					extRenDelName = fileNameFull.substring(pos+1);
					if( extRenDelName != null ){
						if( extRenDelName.isEmpty() ){
							extRenDelName = null;
						}
					}
				}
				if( extRenDelName == null)
					bProceed = false;
			}

			if( bProceed ){
				if( accessMode == 'm' ){
					final File file = new File(fileNameFull);
					if( !file.exists() )
						bProceed = false;
				}
			}

			if( bProceed ){
				sdcPermissionCount = TryToCreateSdCardHandle(clientDataBlock, fileNameFull, accessMode, extRenDelName );
				// FULL means the native side was already answered; PARSER means a grant matched
				// the path but the operation could not be done, so the user is not asked again.
				if (sdcPermissionCount == SDCARDWRITE_SUCCESSLEVEL_FULL) {
					return sdcPermissionCount;
				}
				if (sdcPermissionCount != SDCARDWRITE_SUCCESSLEVEL_PARSER) {
					if (AskForSdCardAccess(clientDataBlock, fileNameFull, accessMode, extRenDelName) ) {
						// The request is completed after the user answered
						sdcPermissionCount = SDCARDWRITE_SUCCESSLEVEL_DELAYED;
					}
				}
			}
		}
		// DELAYED (4) is not below FULL, so a request waiting for the user is not answered here;
		// other failures are reported with fd -1 and SDCJA_NONE.
		if (sdcPermissionCount < SDCARDWRITE_SUCCESSLEVEL_FULL) {
			if (clientDataBlock != 0) {
				libSdCardHandle(clientDataBlock, -1 /* fileDescriptor */, SDCJA_NONE);
			}
		}
		return sdcPermissionCount;
	}

	/**
	 * Forwards the choice to apc; ASIPKBD_PICK also clears the frame view's inputMethodChanged and
	 * needsReset flags.
	 */
	public static void SetImeKeyboard(int iKeyboard) {
		apc.selectItem(iKeyboard);
		if (iKeyboard == ASIPKBD_PICK) {
			frameView.inputMethodChanged = false;
			frameView.needsReset = false;
		}
	}

	public static void SleepIfNeeded() {
	}

	/**
	 * Uses the display and surface stored by OpenGlLayerClass when the context was created.
	 */
	public static void SwapOpenGlBuffers() {
		OpenGlLayerClass.eglInstance.eglSwapBuffers(OpenGlLayerClass.eglDisplay, OpenGlLayerClass.eglSurface);
	}

	/**
	 * Also shows or hides the OpenGL view when OpenGL is disabled, so both views keep the same
	 * visibility.
	 */
	static void ToggleFsfv(int state, boolean bFull) {
		if (fullScreenFixView != null) {
			fullScreenFixView.setVisibility(state);
			if (openGlLayer != null && openGlSuccessStage == OGLSS_DISABLED) {
				openGlLayer.setVisibility(state);
			}
		}
	}

	/**
	 * The target state comes from the FSFM_SETFULLSCREEN bit in fullScreenFlags, not from bOn.
	 * Returns false before APPINIT_AFTERDWINIT or when the window already matches, otherwise
	 * switches the window flags and, from API 19, the immersive sticky UI flags.
	 */
	public static boolean ToggleFullScreen(boolean bOn, boolean bFull) {
		boolean bResult = true;
		boolean bCancel = false;
		if (appRunStatus > APPINIT_AFTERDWINIT) {
			// Wipe the forbid flag
			fullScreenFlags &= ~FSFM_FORBIDRESIZE;
			if ((fullScreenFlags & FSFM_SETFULLSCREEN) != 0) {
				if ((fullScreenFlags & FSFM_ACTIVEFULLSCREEN) == 0) {
					fullScreenFlags |= FSFM_ACTIVEFULLSCREEN;
					AppUtils.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					AppUtils.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					if (Build.VERSION.SDK_INT >= 19) {
						int systemUiVisibility = AppUtils.getActivity().getWindow().getDecorView().getSystemUiVisibility();
						systemUiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
						AppUtils.getActivity().getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
					}
					if ((clientControlFlags & CLIENTCONTROLFLAG_HTCFULLSCREENFIX) != 0) {
						lateFullScreenCounter = 17;
					}
				} else {
					bCancel = true;
				}
			}
			else {
				if ((fullScreenFlags & FSFM_ACTIVEFULLSCREEN) != 0) {
					fullScreenFlags &= ~FSFM_ACTIVEFULLSCREEN;
					if (Build.VERSION.SDK_INT >= 19) {
						int systemUiVisibility = AppUtils.getActivity().getWindow().getDecorView().getSystemUiVisibility();
						systemUiVisibility &= ~(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
						AppUtils.getActivity().getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
					}
					AppUtils.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					AppUtils.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					if (lateFullScreenCounter > 0) {
						lateFullScreenCounter = 0;
						ToggleFsfv(View.GONE, bFull);
					}
				} else {
					bCancel = true;
				}
			}
		} else {
			bCancel = true;
		}
		if (bCancel) {
			bResult = false;
		}
		return bResult;
	}

	/**
	 * Both axes must be within mmDpTol inclusive: with a tolerance of 10, a move of 10 and 3
	 * pixels is dropped, while 11 and 0 is sent.
	 */
	public static boolean TooSmallMouseMove(int xPos, int yPos, int lastPosX, int lastPosY) {
		return Math.abs(xPos - lastPosX) <= mmDpTol && Math.abs(yPos - lastPosY) <= mmDpTol;
	}

	/**
	 * folderEntry is a storage root that must end with the grant's tree name plus a slash, and
	 * filePath must lie under it; with root "/storage/X/", tree "X" and file
	 * "/storage/X/docs/a.txt", the loop walks into "docs" and then handles "a.txt". Returns NONE
	 * when the path does not fit, a folder is missing or the mode is empty.
	 */
	@TargetApi(21)
	static int TryToConstructFileDescriptorFromPermissionEntry(int clientDataBlock, ContentResolver cr, String filePath, String folderEntry, DocumentFile documentFile, String relUriDesc, int accessMode, String extRenDelName ) {
		if( folderEntry != null && folderEntry.endsWith(relUriDesc+"/") && filePath != null ){
			if( filePath.startsWith(folderEntry) ){
				String fileRelPath = filePath.substring(folderEntry.length());

				while( true ){
					// Walk down the path one folder at a time
					int pos;
					pos = fileRelPath.indexOf("/");
					if( pos == -1 ){
						DocumentFile documentFileSearch;

						// The access mode holds the mode characters, lowest byte first
						String strMode = "";
						// Packed mode example: 'r' | ('w' << 8) decodes to "rw".
						int _accessMode = accessMode;
						while( _accessMode != 0 ){
							char c = (char) (_accessMode & 0xFF);
							_accessMode >>>= 8;
							strMode = strMode + Character.toString(c);
						}
						if( accessMode == 0 || strMode.equals("") ){
							break;
						}
						int successValue = SDCARDWRITE_SUCCESSLEVEL_PARSER;
						documentFileSearch = documentFile.findFile(fileRelPath);
						if( documentFileSearch != null ){
							// For an existing entry, mode "c" does nothing and gives PARSER; "m"
							// deletes it when extRenDelName is empty or renames it when the new
							// name is free, and reports FULL to native code with fd -1.
							if( strMode.equals("c") ){
								documentFileSearch = null;
							}
							else if( strMode.equals("m") ){
								if( documentFileSearch.exists() ){
									if( extRenDelName.equals("") ){
										successValue = SDCARDWRITE_SUCCESSLEVEL_ACCESS;
										if( documentFileSearch.delete() && !documentFileSearch.exists() )
											successValue = SDCARDWRITE_SUCCESSLEVEL_FULL;
									}
									else {
										final DocumentFile documentFileRetry = documentFile.findFile(extRenDelName);
										if( documentFileRetry == null || !documentFileRetry.exists() ){
											successValue = SDCARDWRITE_SUCCESSLEVEL_ACCESS;
											if( documentFileSearch.renameTo(extRenDelName) )
												successValue = SDCARDWRITE_SUCCESSLEVEL_FULL;
										}
									}
								}
								if( successValue == SDCARDWRITE_SUCCESSLEVEL_FULL ){
									if (clientDataBlock != 0) {
										libSdCardHandle(clientDataBlock, -1 /* fileDescriptor */, accessMode);
									}
								}
								documentFileSearch = null;
							}
							else if( clientDataBlock == 0 )
								documentFileSearch = null;
							else if( strMode.equals("w") || strMode.equals("rwt") ){
								// Write and truncate modes replace the existing document with a
								// new empty one of the same name.
								documentFileSearch.delete();
								documentFileSearch = documentFile.createFile("file/smofile", fileRelPath);
								successValue = SDCARDWRITE_SUCCESSLEVEL_ACCESS;
							}
						}
						else if( strMode.equals("c") ){
							successValue = SDCARDWRITE_SUCCESSLEVEL_ACCESS;
							// A missing entry in mode "c" creates a folder named extRenDelName,
							// not the last path segment, inside the current folder.
							final DocumentFile documentFileRetry = documentFile.createDirectory(extRenDelName);
							if( documentFileRetry != null && documentFileRetry.exists() ){
								successValue = SDCARDWRITE_SUCCESSLEVEL_FULL;
								if (clientDataBlock != 0) {
									libSdCardHandle(clientDataBlock, -1 /* fileDescriptor */, accessMode);
								}
							}
						}
						else if( clientDataBlock == 0 || strMode.equals("r") || strMode.equals("m") ) // Read intent
							documentFileSearch = null;
						else {
							documentFileSearch = documentFile.createFile("file/smofile", fileRelPath);
							successValue = SDCARDWRITE_SUCCESSLEVEL_ACCESS;
						}

						// r, rw and rwt open with that mode, w, wa and rwa open as "rw"; detachFd
						// hands the raw descriptor to native code, and the descriptor object is
						// closed only when detaching gave -1.
						if( documentFileSearch != null ){
							final Uri uri = documentFileSearch.getUri();
							if( uri != null ){
								successValue = SDCARDWRITE_SUCCESSLEVEL_ACCESS;
								ParcelFileDescriptor pfd = null;
								try {
									if( strMode.equals("r") || strMode.equals("rw") || strMode.equals("rwt") ){
										pfd = cr.openFileDescriptor(uri, strMode);
									}
									else if( strMode.equals("w") || strMode.equals("wa") || strMode.equals("rwa") ){
										pfd = cr.openFileDescriptor(uri, "rw");
									}
								} catch (FileNotFoundException e){
								}
								if( pfd != null ){
									final int fileDescriptor = pfd.detachFd();
									successValue = SDCARDWRITE_SUCCESSLEVEL_FULL;
									libSdCardHandle(clientDataBlock, fileDescriptor, accessMode);
									if( fileDescriptor == -1 ){
										try {
											pfd.close();
										} catch (IOException e){
										}
									}
								}
							}
							else {
								successValue = SDCARDWRITE_SUCCESSLEVEL_PARSER;
							}
						}
						return successValue;
					}
					DocumentFile documentFileSearch = null;
					String relUri = fileRelPath.substring(0, pos);
					// Only a subfolder whose name matches exactly is followed; a file with that
					// name does not count.
					final DocumentFile subDocumentFileList[] = documentFile.listFiles();
					for( int i=0, k = subDocumentFileList.length ; i < k ; i++ ){
						String name = subDocumentFileList[i].getName();
						if( name != null ){
							if( name.equals(relUri) ){
								if( subDocumentFileList[i].isDirectory() ){
									documentFileSearch = subDocumentFileList[i];
									i = k;
								}
							}
						}
					}
					if( documentFileSearch == null ){
						// File cannot be accessed
						break;
					}
					documentFile = documentFileSearch;
					fileRelPath = fileRelPath.substring(pos + 1);
				}
			}
		}
		return SDCARDWRITE_SUCCESSLEVEL_NONE;
	}

	/**
	 * Tries every writable persisted grant against every storage root. A positive result is kept,
	 * and the search stops at the first one that is not ACCESS, so a later grant can still improve
	 * ACCESS to FULL, while PARSER or FULL ends it at once.
	 */
	@TargetApi(21)
	static int TryToCreateSdCardHandle(int clientDataBlock, String filePath, int accessMode, String extRenDelName) {
		int sdcPermissionCount = SDCARDWRITE_SUCCESSLEVEL_NONE;

		final Activity activity = AppUtils.getActivity();
		if( activity != null ){
			final ContentResolver cr = activity.getContentResolver();
			if( cr != null ){
				final List<UriPermission> documentFilePermissions = cr.getPersistedUriPermissions();
				if( documentFilePermissions != null ){
					for( int i=0, j=documentFilePermissions.size() ; i < j ; i++ ){
						final Uri folderUri = documentFilePermissions.get(i).getUri();
						if( folderUri != null ){
							final DocumentFile documentFilePermission = DocumentFile.fromTreeUri(activity, folderUri);
							if( documentFilePermission != null && documentFilePermission.canWrite() ){
								final String relUriDesc = documentFilePermission.getName();
								if( relUriDesc != null ){
									for( int i2 = 0 ; i2 < FileBrowserFragment.storageCount ; i2++ ){
										final int permissionValue = TryToConstructFileDescriptorFromPermissionEntry(clientDataBlock, cr, filePath, FileBrowserFragment.storagePaths[i2], documentFilePermission, relUriDesc, accessMode, extRenDelName);
										if( permissionValue > SDCARDWRITE_SUCCESSLEVEL_NONE ){
											sdcPermissionCount = permissionValue;
											if( sdcPermissionCount != SDCARDWRITE_SUCCESSLEVEL_ACCESS ){
												i2 = FileBrowserFragment.storageCount;
												i = j;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return sdcPermissionCount;
	}

	/**
	 * Sends a 4-byte input record holding only the command id.
	 */
	public static void callCommandInCWithLock(int iCommandID) {
		byte[] data = new byte[4];
		putDword(data, 0, iCommandID);
		libIO(INCOMMAND_INSTREAM_PUTCOMMAND, data.length, data);
	}

	public static void changeWaitDlg(int iCommand) {
		// Without a dialog only the IME bit is cleared; DISMISS also drops the reference so the
		// next dialog must be created anew.
		if (waitDlg != null) {
			switch (iCommand) {
			case WAITDLG_SHOW:
				imeCommunicationDisabled |= 2;
				waitDlg.show();
				break;
			case WAITDLG_HIDE:
				imeCommunicationDisabled &= ~2;
				waitDlg.hide();
				break;
			case WAITDLG_DISMISS:
				waitDlg.dismiss();
				waitDlg = null;
				imeCommunicationDisabled &= ~2;
				break;
			}
		} else {
			imeCommunicationDisabled &= ~2;
		}
	}

	/**
	 * Runs its shutdown once, guarded by terminated. A reason with bits 0xFF00 all set triggers a
	 * crash save; 0xFFF0 then goes on to finish the activity, while any other such reason, for
	 * example 0xFF01, shows the out-of-memory message and returns without finishing.
	 */
	public static void endit(int nAndroidMode, int nReason) {
		AndroidVersionClass.writeDebugLog(false, 16, "endIt: " + nAndroidMode);
		AndroidVersionClass.writeDebugLog(false, 8, "Endit: " + nAndroidMode + " ; " + nReason + " ; " + (terminated ? "1" : "0"));
		if ((buildType & BUILDJAVAFLAG_DEBUGOOM) != 0) {
			try {
				FileWriter logFile = new FileWriter(MainGarleRaClass.getHomePath() + "memlog.txt", true);
				PrintWriter logSection = new PrintWriter(logFile);
				logSection.println("Endit called: " + nAndroidMode + " ; " + nReason + " ; " + (terminated ? "1" : "0"));
				logSection.flush();
				logSection.close();
			} catch (IOException ex) {
			}
		}
		if (!terminated) {
			// Set before any cleanup so that calls made during shutdown, such as those from
			// PauseKernel, find the app already terminated.
			terminated = true;
			OpenGlLayerClass.destroyEgl();
			DiskCleanUp();

			if (waitDlg != null) {
				wDlgHidden = 0;
				changeWaitDlg(WAITDLG_DISMISS);
			}
			if ((nReason & 0x0000FF00) == 0x0000FF00) {
				System.gc();
				PauseKernel(true);
				if (nReason != 0xFFF0) {
					JavaMessage(true, 0, AppCommands.outOfMemoryText, AppCommands.okLabel);
					return;
				}
			}

			if (AppUtils.getActivity() != null) {
				if (frameView != null) {
					InputMethodManager inputMethod = AppUtils.getInputMethodManager();
					if (inputMethod != null) {
						inputMethod.getInputMethodList();
						inputMethod.hideSoftInputFromWindow(frameView.getWindowToken(), 0);
					}
				}
				AppUtils.getActivity().finish();
				if( nAndroidMode == 2 ){
					GarleRaActivity.restartApp();
				}
			}
		}
	}

	/**
	 * Little-endian read of four bytes, each turned unsigned by adding 256 when negative; 01 02 00
	 * 00 gives 513, and FF FF FF FF gives -1 because the top byte overflows into the sign bit.
	 */
	public static int getDword(final byte[] data, int position) {
		// Little endian
		int iRValue = (data[position] >= 0 ? data[position++] : data[position++] + 256);
		iRValue += (data[position] >= 0 ? data[position++] : data[position++] + 256) << 8;
		iRValue += (data[position] >= 0 ? data[position++] : data[position++] + 256) << 16;
		iRValue += (data[position] >= 0 ? data[position++] : data[position++] + 256) << 24;
		return iRValue;
	}

	/**
	 * Folder under external storage with a trailing slash; endit appends memlog.txt to it.
	 */
	public static String getHomePath() {
		File path = Environment.getExternalStorageDirectory();
		File profileDir = new File(path, "OfficeSuite");
		return profileDir.getAbsolutePath() + "/";
	}

	/**
	 * Request code 15 picks an image, 17 gets content, and 16 asks the camera to write a fixed
	 * image.jpg in the app's external files folder, overwriting earlier captures. Results come
	 * back in onActivityResult; unknown codes start nothing.
	 */
	public static void insertPicture(int requestCode) {
		Intent intent = null;
		String message = "Select Picture";
		switch (requestCode) {
		case 15:
			intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_PICK);
			break;
		case 17:
			intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			break;
		case 16:
			final String cameraFileIntent = ".jpg";
			try {
				File photo = new File(AppUtils.getActivity().getExternalFilesDir(null), "image" + cameraFileIntent);
				mCurrentCamaraImage = photo.getAbsolutePath();

				Uri uri = Uri.fromFile(photo);
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

			} catch (Exception e) {
				AppUtils.logDebug(e.getMessage());
				thisClass.cancelFileDialog(0);
			}
			break;
		default:
			break;
		}
		if (intent != null) {
			AppUtils.getActivity().startActivityForResult(Intent.createChooser(intent, message), requestCode);
		}
	}

	public static boolean isReleaseVersion() {
		return ((buildType & BUILDJAVAFLAG_RELEASE) != 0) ? true : false;
	}

	/**
	 * Reads one value from native code by index.
	 */
	public static native int libGetDirectCData(final int iParamIndex);

	/**
	 * Main channel into native code: command is an INCOMMAND value and length the byte count of
	 * data, 0 with null for commands without data; UnpackResources and onKeyDown use the return
	 * value.
	 */
	public static native int libIO(int command, int length, byte[] data);

	public static native int libLoop(int osVersion, int startFlags, int width, int height, int densityX1000, int rasterOpHacks);

	/**
	 * Receives an APK descriptor with offset and length, or null and zeros when the asset could
	 * not be opened.
	 */
	public static native int libResourceHandle(FileDescriptor fd, int iOutput, int startOffset, int length);

	/**
	 * accessMode also carries results: the request's own mode on success, SDCJA_NONE or 0 on
	 * failure, and 101 when the user declined the access alert.
	 */
	public static native int libSdCardHandle(int clientDataBlock, int fileDescriptor, int accessMode);

	/**
	 * The job name is the last path element of title, and the document name replaces its extension
	 * with .pdf: "/x/Report.docx" gives job "Report.docx" and document "Report.pdf". An empty job
	 * name gets a fixed default only after the document info is built.
	 */
	@TargetApi(19)
	public static void nativePlatformPrint(File file, String title, int totalPages) {
		PrintManager printManager = (PrintManager) AppUtils.getActivity().getSystemService(Context.PRINT_SERVICE);
		String jobName = new File(title).getName();
		String filename = jobName.contains(".") ? jobName.substring(0, jobName.lastIndexOf('.')) : jobName;
		filename += ".pdf";
		PrintDocumentInfo pdi = new PrintDocumentInfo.Builder(filename).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(totalPages).build();
		PdfPrintAdapter adapter = new PdfPrintAdapter(totalPages, pdi, file);

		if (jobName.length() == 0) {
			jobName = "Document from OfficeSuite";
		}
		printManager.print(jobName, adapter, null);
	}

	public static boolean onKeyKernel(int action, int keyCode, KeyEvent event, boolean bIme) {
		boolean bResult = false;

		// Unless AppUtils.hasBuildFlag8 is set, every key event is logged in detail under category
		// 2 before processing.
		if (!terminated) {
			if( !AppUtils.hasBuildFlag8() ){
				if (event != null) {
					AndroidVersionClass.writeDebugLog(false, 2,
							"OnKeyKernel: " + action + " ;w " + keyCode + " ;u " + event.getFlags() + " ;x " + event.getKeyCode() + " ;y " + event.getUnicodeChar() + " ;z " + event.getMetaState()
									+ " ;a " + event.describeContents() + " ;b " + event.getAction() + " ;c " + event.getCharacters() + " ;d " + event.getDisplayLabel() + " ;e " + event.getCharacters()
									+ " ;f " + event.isSystem() + " ;g " + event.isAltPressed() + " ;h " + event.isCanceled() + " ;i " + event.isLongPress() + " ;k " + event.isPrintingKey() + " ;l "
									+ event.isShiftPressed() + " ;m " + event.isSymPressed() + " ;n " + event.isTracking() + " ;p " + event.getEventTime() + " ;q " + event.getNumber() + " ;r "
									+ event.getDownTime() + " ;s " + bIme);

					KeyCharacterMap.KeyData kd = new KeyCharacterMap.KeyData();
					AndroidVersionClass.writeDebugLog(false, 2, "DeprecatedA: " + event.getKeyData(kd));
					AndroidVersionClass.writeDebugLog(false, 2, "DeprecatedB: " + kd.number + " ; " + kd.displayLabel + " ; " + kd.meta.toString());
				} else {
					AndroidVersionClass.writeDebugLog(false, 2, "NullCall: " + keyCode);
				}
			}

			lastBusyJavaTime = SystemClock.uptimeMillis();
			if (MainGarleRaClass.bMainFocus) {
				// Keys are only translated while the main view has focus, no app-specifics view is
				// initialized, no command dialog is active, and PlanMaker is not editing in its
				// own input field.
				if (!AppSpecifics.initialized && !AppCommands.activeFlag && (MainGarleRaClass.apc == null || MainGarleRaClass.apc.getItemCount(APPSPECIFIC_APPTYPE) != APPID_PLANMAKER || MainGarleRaClass.apc
						.getItemCount(APPSPECIFIC_SP_PMESHASFOCUS) == 0)) {
					if (AppCommands.exitToast != null && AppCommands.exitToast.getView().isShown()) {
						AppCommands.exitToast.cancel();
					}
					// The menu key opens the options menu on key-down and is consumed on both down
					// and up.
					if (keyCode == KeyEvent.KEYCODE_MENU) {
						if (action == GUICOMMAND_KEYDOWN) {
							AppUtils.getActivity().openOptionsMenu();
						}
						bResult = true;
					} else {
						int mappedKeyCode;
						int translatedCode;
						// Result ignored; called for its keyboard reselection side effect.
						ResetImeKeyCode(bIme, action, keyCode, true, 12);
						// Left ctrl sets 0x2000 and right ctrl 0x4000, both with 0x1000; releasing
						// one keeps 0x1000 while the other is held. Left down, right down, left up
						// leaves 0x5000; right up then clears to 0.
						if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT) {
							if (action == GUICOMMAND_KEYDOWN) {
								metaKeyState |= 0x3000;
							} else if (((metaKeyState &= ~0x2000) & 0x4000) == 0) {
								metaKeyState &= ~0x1000;
							}
							mappedKeyCode = VK_CONTROL;
							translatedCode = 0;
						} else if (keyCode == KeyEvent.KEYCODE_CTRL_RIGHT) {
							if (action == GUICOMMAND_KEYDOWN) {
								metaKeyState |= 0x5000;
							} else if (((metaKeyState &= ~0x4000) & 0x2000) == 0) {
								metaKeyState &= ~0x1000;
							}
							mappedKeyCode = VK_CONTROL;
							translatedCode = 0;
						} else if (keyCode == AndroidVersionClass.getForwardDelKeyCode()) {
							mappedKeyCode = VK_DELETE;
							translatedCode = 0;
						} else if (keyCode == AndroidVersionClass.getPageUpKeyCode()) {
							mappedKeyCode = VK_PRIOR;
							translatedCode = 0;
						} else if (keyCode == AndroidVersionClass.getPageDownKeyCode()) {
							mappedKeyCode = VK_NEXT;
							translatedCode = 0;
						} else if (keyCode == AndroidVersionClass.getMoveHomeKeyCode()) {
							mappedKeyCode = VK_HOME;
							translatedCode = 0;
						} else if (keyCode == AndroidVersionClass.getMoveEndKeyCode()) {
							mappedKeyCode = VK_END;
							translatedCode = 0;
						} else {
							switch (keyCode) {
							case KeyEvent.KEYCODE_BACK:
								mappedKeyCode = VK_ESCAPE;
								translatedCode = VK_ESCAPE;
								break;
							case KeyEvent.KEYCODE_DPAD_UP:
								mappedKeyCode = VK_UP;
								translatedCode = 0;
								break;
							case KeyEvent.KEYCODE_DPAD_DOWN:
								mappedKeyCode = VK_DOWN;
								translatedCode = 0;
								break;
							case KeyEvent.KEYCODE_DPAD_LEFT:
								mappedKeyCode = VK_LEFT;
								translatedCode = 0;
								break;
							case KeyEvent.KEYCODE_DPAD_RIGHT:
								mappedKeyCode = VK_RIGHT;
								translatedCode = 0;
								break;
							case KeyEvent.KEYCODE_ALT_LEFT:
							case KeyEvent.KEYCODE_ALT_RIGHT:
							case KeyEvent.KEYCODE_SHIFT_LEFT:
							case KeyEvent.KEYCODE_SHIFT_RIGHT:
							case KeyEvent.KEYCODE_SYM:
								// Each modifier sets its own side bit plus the shared bit; on
								// release the shared bit is cleared only if the other side is not
								// held, as with ctrl.
								if (action == GUICOMMAND_KEYDOWN) {
									switch (keyCode) {
									case KeyEvent.KEYCODE_ALT_LEFT:
										metaKeyState |= 0x12;
										mappedKeyCode = VK_MENU;
										break;
									case KeyEvent.KEYCODE_ALT_RIGHT:
										metaKeyState |= 0x22;
										mappedKeyCode = VK_MENU;
										break;
									case KeyEvent.KEYCODE_SHIFT_LEFT:
										metaKeyState |= 0x41;
										mappedKeyCode = VK_SHIFT;
										break;
									case KeyEvent.KEYCODE_SHIFT_RIGHT:
										metaKeyState |= 0x81;
										mappedKeyCode = VK_SHIFT;
										break;
									case KeyEvent.KEYCODE_SYM:
										metaKeyState |= 4;
										mappedKeyCode = 0;
										break;
									default:
										mappedKeyCode = 0;
										break;
									}
								} else {
									switch (keyCode) {
									case KeyEvent.KEYCODE_ALT_LEFT:
										if (((metaKeyState &= ~0x10) & 0x20) == 0) {
											metaKeyState &= ~2;
										}
										mappedKeyCode = VK_MENU;
										break;
									case KeyEvent.KEYCODE_ALT_RIGHT:
										if (((metaKeyState &= ~0x20) & 0x10) == 0) {
											metaKeyState &= ~2;
										}
										mappedKeyCode = VK_MENU;
										break;
									case KeyEvent.KEYCODE_SHIFT_LEFT:
										if (((metaKeyState &= ~0x40) & 0x80) == 0) {
											metaKeyState &= ~1;
										}
										mappedKeyCode = VK_SHIFT;
										break;
									case KeyEvent.KEYCODE_SHIFT_RIGHT:
										if (((metaKeyState &= ~0x80) & 0x40) == 0) {
											metaKeyState &= ~1;
										}
										mappedKeyCode = VK_SHIFT;
										break;
									case KeyEvent.KEYCODE_SYM:
										metaKeyState &= ~4;
										mappedKeyCode = 0;
										break;
									default:
										mappedKeyCode = 0;
										break;
									}
								}
								translatedCode = 0;
								break;
							case KeyEvent.KEYCODE_TAB:
								mappedKeyCode = VK_TAB;
								translatedCode = VK_TAB;
								break;
							case KeyEvent.KEYCODE_ENTER:
								mappedKeyCode = VK_RETURN;
								translatedCode = VK_RETURN;
								break;
							case KeyEvent.KEYCODE_DEL:
								mappedKeyCode = VK_BACK;
								translatedCode = VK_BACK;
								break;
							case KeyEvent.KEYCODE_F1:
								mappedKeyCode = VK_F1;
								translatedCode = 0;
								break;
							case KeyEvent.KEYCODE_F2:
								mappedKeyCode = VK_F2;
								translatedCode = 0;
								break;
							case KeyEvent.KEYCODE_F3:
								mappedKeyCode = VK_F3;
								translatedCode = 0;
								break;
							case KeyEvent.KEYCODE_F4:
								mappedKeyCode = VK_F4;
								translatedCode = 0;
								break;
							case KeyEvent.KEYCODE_F5:
								mappedKeyCode = VK_F5;
								translatedCode = 0;
								break;
							case KeyEvent.KEYCODE_F6:
								mappedKeyCode = VK_F6;
								translatedCode = 0;
								break;
							case KeyEvent.KEYCODE_F7:
								mappedKeyCode = VK_F7;
								translatedCode = 0;
								break;
							case KeyEvent.KEYCODE_F8:
								mappedKeyCode = VK_F8;
								translatedCode = 0;
								break;
							case KeyEvent.KEYCODE_F9:
								mappedKeyCode = VK_F9;
								translatedCode = 0;
								break;
							case KeyEvent.KEYCODE_F10:
								mappedKeyCode = VK_F10;
								translatedCode = 0;
								break;
							case KeyEvent.KEYCODE_F11:
								mappedKeyCode = VK_F11;
								translatedCode = 0;
								break;
							case KeyEvent.KEYCODE_F12:
								mappedKeyCode = VK_F12;
								translatedCode = 0;
								break;
							default:
								// Characters use the tracked modifiers together with the event's
								// meta state, falling back to the unmodified character when that
								// yields 0.
								translatedCode = event.getUnicodeChar(metaKeyState | event.getMetaState());
								if (translatedCode == 0) {
									translatedCode = event.getUnicodeChar(0);
								}
								AndroidVersionClass.writeDebugLog(false, 2, "UniChar: " + translatedCode);
								mappedKeyCode = GetKeyCodeFromUniCode(translatedCode);
								break;
							}
						}
						AndroidVersionClass.writeDebugLog(false, 2, "OnKeyKernel-Send: " + mappedKeyCode + " ; " + translatedCode);
						int moreMetaState = 0;
						// Tracked modifiers only count when defaultFlags bit 2 is set; otherwise
						// only the event's own modifier state is used.
						if ((AndroidVersionClass.defaultFlags & 2) != 0) {
							moreMetaState = metaKeyState;
						}
						int kbOffset = 0;

						if (event.isShiftPressed() || (moreMetaState & 1) != 0 || FrameGarleRaClass.flagUnused)
						{
							kbOffset |= VKS;
						}
						if (event.isAltPressed() || (moreMetaState & 2) != 0) {
							kbOffset |= VKA;
						}
						if (event.isCtrlPressed() || (AppUtils.hasKeyboard() && (moreMetaState & 0x1000) != 0)) {
							kbOffset |= VKC;
						}
						if (event.isSymPressed() || (moreMetaState & 4) != 0) {
							kbOffset |= VKC;
						}
						// Record: action, virtual key, modifier bits, character and repeat count +
						// 1; with a ctrl or sym modifier and defaultFlags 0x10 only return and
						// escape are sent.
						if ((kbOffset & VKC) == 0 || (AndroidVersionClass.defaultFlags & 0x10) == 0 || mappedKeyCode == VK_RETURN
								|| mappedKeyCode == VK_ESCAPE) {
							final byte[] data = new byte[20];
							putDword(data, 0, action);
							putDword(data, 4, mappedKeyCode);
							putDword(data, 8, kbOffset);
							putDword(data, 12, translatedCode);
							putDword(data, 16, event.getRepeatCount() + 1);
							libIO(INCOMMAND_INSTREAM_PUTCOMMAND, data.length, data);
						}
						// A pending value of 2 swallows one back key-up; otherwise any non-zero
						// consumeBackKeyFlag marks the back key as handled.
						if( mappedKeyCode == VK_ESCAPE ) {
							if( consumeBackKeyFlag == 2 ){
								consumeBackKeyFlag = 0;
								if( action == GUICOMMAND_KEYUP )
									return true;
							}
							if( consumeBackKeyFlag != 0 )
								bResult = true;
						}
					}
				}
			}
		}
		return bResult;
	}

	public static void onWindowFocusChangedKernel(boolean bHasFocus) {
		// The caret blink is held while the window is unfocused, and the caret area is redrawn
		// when the caret is on so it matches the new state.
		HoldBlink(!bHasFocus);
		MainGarleRaClass.bMainFocus = bHasFocus;
		if (frameView != null) {
			if (jcOnFlags != 0) {
				frameView.invalidateArea(jcRect.left, jcRect.top, jcRect.right, jcRect.bottom);
			}
			if (MainGarleRaClass.bMainFocus) {
				if (!AppSpecifics.initialized) {
					frameView.requestFocus();
				}
			}
		}
	}

	// prints an already written file
	@TargetApi(19)
	public static void printFile() {
		// Reads the print name and page count from the command data after receiving its response
		// and starts platform printing; below API 19 it only logs.
		if (Build.VERSION.SDK_INT >= 19) {
			AppCommands.commandData.receiveResponse();
			String szTitle = AppCommands.commandData.getString("printFileName");
			int iTotalPages = AppCommands.commandData.getInt("printTotalPages" );
			final File fileDestination = null;
			nativePlatformPrint(fileDestination, szTitle, iTotalPages);
		} else {

			Log.d("error", "printing handling for lite version, was removed");
		}
	}

	/**
	 * Little-endian write, the inverse of getDword: 513 becomes 01 02 00 00; position + 3 must lie
	 * inside data.
	 */
	public static void putDword(final byte[] data, int position, final int value) {
		data[position++] = (byte) (value);
		data[position++] = (byte) (value >>> 8);
		data[position++] = (byte) (value >>> 16);
		data[position++] = (byte) (value >>> 24);
	}

	public static void readKeyToken(CloudService service) {
		// Holds a single null entry, so the loop below runs once and reads the shared preference
		// of this application.
		String tokenFileName[] = { null };
		int expirationPosition = 2;
		String file = null;
		switch (service) {
		case DROPBOX:
			file = DROPBOXTOKEN;
			break;
		case EVERNOTE:
			file = EVERNOTETOKEN;
			expirationPosition = 4;
			break;
		default:
			return;
		}
		long expirationTime = 0;

		for (int i = 0; i < tokenFileName.length; i++) {
			StringList stringContainer = new StringList(NativeCommandBridge.readPrefBytes(tokenFileName[i], file, false));
			if (stringContainer.size() != 0) {
				try {
					// The newest entry wins by its time value, index 2 for DROPBOX and 4 for
					// EVERNOTE; a list with the wrong size stops the read, and an unparsable
					// number is only logged.
					long tempExpirationTime = Long.parseLong(stringContainer.getString(expirationPosition));
					if (tempExpirationTime > expirationTime) {
						switch (service) {
						case DROPBOX:
							if (stringContainer.size() == 3) // uId/token/time
							{
								mDropboxUId = stringContainer.getString(0);
								mDropboxToken = stringContainer.getString(1);
							} else {
								return;
							}
							break;
						case EVERNOTE:
							if (stringContainer.size() == 5)
							{
								mEvernoteAuthToken = stringContainer.getString(0);
								mEvernoteNoteStoreUrl = stringContainer.getString(1);
								mEvernoteWebApiUrlPrefix = stringContainer.getString(2);
								mEvernoteUserId = (int) Long.parseLong(stringContainer.getString(3));
							} else {
								return;
							}
							break;
						default:
							break;
						}
						expirationTime = tempExpirationTime;
					}
				} catch (NumberFormatException ex) {
					AppUtils.logDebug(ex.getMessage());
				}
			}
		}

		if (mDropboxUId == null) {
			mDropboxToken = "";
			mDropboxUId = "";
		}

		AppUtils.logDebug(mDropboxUId);
	}

	/**
	 * A missing file only shows a message. Otherwise the print type sends a vendor print action
	 * with the PDF, SENDFLAGS_PDF opens it for viewing, and anything else shares it as a stream
	 * with szTitle as subject, always through a chooser titled with the file name.
	 */
	public static void sendDocument(int sendType, int sendFlags, File destinationFile, String szTitle) {

		if (destinationFile.exists()) {
			Intent share = new Intent();
			boolean samsungNgenPrint = sendType == SENDTYPE_SAMSUNGPRINT;
			if (samsungNgenPrint) {
				share.setAction("com.sec.android.ngen.action.print");
				share.setDataAndType(Uri.fromFile(destinationFile), "application/pdf");
			} else if ((sendFlags & SENDFLAGS_PDF) != 0) {
				share.setAction(Intent.ACTION_VIEW);
				share.setDataAndType(Uri.fromFile(destinationFile), "application/pdf");
			} else {
				share.setAction(Intent.ACTION_SEND);
				share.putExtra(Intent.EXTRA_SUBJECT, szTitle);
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(destinationFile));
				share.setType("application/*");
			}

			Log.d("getPDFViewers", "OpenUrl:" + share);
			Intent shareIntent = Intent.createChooser(share, destinationFile.getName());
			AppUtils.getActivity().startActivity(shareIntent);
		} else {
			AppUtils.showMessage("failed to save file.");
		}
	}

	private void startWatchingExternalStorage() {
		AndroidVersionClass.writeDebugLog(false, 16, "startWatchingExternalStorage1");

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_SHARED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction("android.intent.action.UDISK_MOUNTED");
		filter.addAction("android.intent.action.UDISK_REMOVED");
		filter.addAction("android.intent.action.UDISK_UNMOUNTED");
		filter.addDataScheme("file");
		if (MainGarleRaClass.thisClass != null && AppUtils.getActivity() != null) {
			AndroidVersionClass.writeDebugLog(false, 16, "startWatchingExternalStorage2");
		}
	}

	/**
	 * Caches the external storage state in esStatus: 2 writable, 1 read-only, 0 anything else.
	 */
	public static void updateExternalStorageState() {

		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			esStatus = 2;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			esStatus = 1;
		} else {
			esStatus = 0;
		}
	}

	/**
	 * Only DROPBOX is stored: uid, token and the current time, the three-entry layout readKeyToken
	 * expects; other services are ignored.
	 */
	public static void writeKeyToken(CloudService service, String token, String token2) {
		switch (service) {
		case DROPBOX:
			mDropboxUId = token;
			mDropboxToken = token2;
			// uId/token/time
			StringList stringContainer = new StringList();
			stringContainer.add(mDropboxUId);
			stringContainer.add(mDropboxToken);
			stringContainer.add(String.valueOf(System.currentTimeMillis()));
			NativeCommandBridge.storePrefBytes(null, DROPBOXTOKEN, stringContainer.toBytes(), false);
			break;
		default:
			break;
		}
	}

	/**
	 * Appends the current time to the caller's list before storing, so the stored lists have the 3
	 * and 5 entries readKeyToken checks for.
	 */
	public static void writeLoginInfo(CloudService service, StringList stringContainer) {
		String file;
		switch (service) {
		case DROPBOX:
			if (stringContainer.size() == 2) {
				mDropboxUId = stringContainer.getString(0);
				mDropboxToken = stringContainer.getString(1);
				file = DROPBOXTOKEN;
			} else {
				return;
			}
			break;
		case EVERNOTE:
			if (stringContainer.size() == 4) {
				mEvernoteAuthToken = stringContainer.getString(0);
				mEvernoteNoteStoreUrl = stringContainer.getString(1);
				mEvernoteWebApiUrlPrefix = stringContainer.getString(2);
				mEvernoteUserId = (int) Long.parseLong(stringContainer.getString(3));
				file = EVERNOTETOKEN;
			} else {
				return;
			}
			break;
		default:
			return;
		}
		stringContainer.add(String.valueOf(System.currentTimeMillis()));
		NativeCommandBridge.storePrefBytes(null, file, stringContainer.toBytes(), false);
	}

	String GetOrPrepareStartUp(Intent intent) {
		String startUpFileResult = null;
		if (intent != null && intent.getScheme() != null && intent.getData() != null) {
			if (intent.getScheme().equals("file")) {
				if (intent.getData().getPath() != null) {
					startUpFileResult = "0" + intent.getData().getPath();
					if (intent.hasExtra("iFileName")) {
						startUpFileResult += "*" + intent.getExtras().getString("iFileName");
					} else {
						startUpFileResult += "*" + intent.getData().getPath();
					}
				}
			} else if (intent.getScheme().equals("content")) {
				// Copy the content into the private files folder
				try {
					String fileBasePath = AppUtils.getActivity().getFilesDir().getAbsolutePath();
					if (!fileBasePath.endsWith("/")) {
						fileBasePath += "/";
					}
					File file = new File(fileBasePath, getFilenameInIntent(intent));
					String fileName = file.getName();
					String realFileName = fileBasePath + fileName;
					// The display name comes from another application, so it must resolve to a
					// plain file directly inside the files folder before anything is written.
					if (!isPlainFileInFolder(fileBasePath, fileName)) {
						throw new FileNotFoundException(realFileName);
					}
					InputStream inputStream = AppUtils.getActivity().getContentResolver().openInputStream(intent.getData());
					FileOutputStream output = new FileOutputStream(realFileName);
					byte[] buffer = new byte[COPYBLOCKSIZE];
					int length = 0;
					while ((length = inputStream.read(buffer)) != -1) {
						output.write(buffer, 0, length);
					}
					output.close();
					inputStream.close();
					startUpFileResult = "1" + realFileName;
				} catch (IOException e) {

				}
			}

		}
		return startUpFileResult;
	}

	/**
	 * Rejects empty, "." and ".." names, names that resolve to another folder such as "../x" or
	 * "sub/x", and existing directories.
	 */
	private static boolean isPlainFileInFolder(String folderPath, String fileName) throws IOException {
		if (fileName == null || fileName.length() == 0 || fileName.equals(".") || fileName.equals("..")) {
			return false;
		}
		final File folder = new File(folderPath).getCanonicalFile();
		final File target = new File(folder, fileName).getCanonicalFile();
		return folder.equals(target.getParentFile()) && !target.isDirectory();
	}

	@TargetApi( Build.VERSION_CODES.KITKAT )
	public void HandleSdCardAccess(Intent data, boolean isResultOk){
		String ownRelativePathWithSlashPrefix = "~smRtk";

		boolean sdcFileHandleScope = false;
		Uri sdcFileHandleUri = null;
		int sdcFileHandleFlags = 0;
		ContentResolver sdcResolver = null;
		int sdcPermissionCount = SDCARDWRITE_SUCCESSLEVEL_NONE;
		// Only a grant with write permission continues; its read and write grant flags are kept
		// for persisting or releasing later.
		if( isResultOk ){
			final int persistanceFlags = data.getFlags();
			final int flagsMaskForPersistance = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
			if( ( persistanceFlags & Intent.FLAG_GRANT_WRITE_URI_PERMISSION ) != 0 ){
				sdcFileHandleFlags = persistanceFlags & flagsMaskForPersistance;
				sdcFileHandleUri = data.getData();
				if( sdcFileHandleUri != null ){
					final Activity activity = AppUtils.getActivity();
					if( activity != null ){
						final DocumentFile documentFilePermission = DocumentFile.fromTreeUri(activity, sdcFileHandleUri);
						if( documentFilePermission != null ){
							if( documentFilePermission.exists() ){
								if( documentFilePermission.canWrite() ){
									if( documentFilePermission.isDirectory() ){
										// Create a test file to find out which storage path the tree belongs to
										String ownFileName = ownRelativePathWithSlashPrefix;
										DocumentFile documentFileSearch;
										DocumentFile subDocumentFileList[] = documentFilePermission.listFiles();
										for( int i=0, k = subDocumentFileList.length ; i < k ; i++ ){
											final String name = subDocumentFileList[i].getName();
											if( name != null ){
												if( name.equals(ownFileName) ){
													ownFileName += "X";
												}
											}
										}
										documentFileSearch = documentFilePermission.createFile("file/smofile", ownFileName);
										if( documentFileSearch != null ){
											if( documentFileSearch.exists() ){
												if( documentFileSearch.isFile() ){
													sdcFileHandleScope = false;
													String ownAbsolutePath = null;
													for( int i2=0, k2 = FileBrowserFragment.storageCount ; i2 < k2 ; i2++ ){
														if( sdcFilePath.startsWith(FileBrowserFragment.storagePaths[i2]) ){
															ownAbsolutePath = FileBrowserFragment.storagePaths[i2] + ownFileName;
															final File fileTest = new File(ownAbsolutePath);
															if( fileTest.exists() )
																sdcFileHandleScope = true;
															i2 = k2;
														}
													}
												}
											}
											// Delete testfile
											documentFileSearch.delete();
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// A matching tree is persisted before retrying, so TryToCreateSdCardHandle finds it among
		// the persisted grants.
		if( sdcFileHandleScope ){
			Activity activity = AppUtils.getActivity();
			sdcResolver = activity.getContentResolver();
			if( sdcResolver != null ){
				sdcResolver.takePersistableUriPermission(sdcFileHandleUri, sdcFileHandleFlags);
				isResultOk = true;
			}
			else {
				isResultOk = false;
			}
		}
		else {
			isResultOk = false;
		}
		if( isResultOk ){
			sdcPermissionCount = TryToCreateSdCardHandle(sdcClientDataBlock, sdcFilePath, sdcAccessMode, sdcExtRenDelName );
			if (sdcPermissionCount == SDCARDWRITE_SUCCESSLEVEL_FULL) {
				DelayedJavaRequestMessageBox(true);
				sdcClientDataBlock = 0;
				sdcFilePath = null;
				sdcExtRenDelName = null;
				// success
				return;
			}
		}
		sdcFilePath = null;
		sdcExtRenDelName = null;
		// If the grant matched but gave less than ACCESS, the request is failed to native code or
		// the file browser; if it gave ACCESS but not FULL, the grant is released again. Both that
		// case and a rejected tree end with an alert, while sdcClientDataBlock stays set.
		if (isResultOk) {
			if( sdcPermissionCount < SDCARDWRITE_SUCCESSLEVEL_ACCESS ){
				// Failure message
				if (sdcClientDataBlock != 0) {
					final int _sdcClientDataBlock = sdcClientDataBlock;
					sdcClientDataBlock = 0;
					libSdCardHandle(_sdcClientDataBlock, -1 /* fileDescriptor */, SDCARDWRITE_SUCCESSLEVEL_NONE);
					DelayedJavaRequestMessageBoxClearGlobals();
				}
				else
					DelayedJavaRequestMessageBox(false);
				return;
			}
			else
				sdcResolver.releasePersistableUriPermission(sdcFileHandleUri, sdcFileHandleFlags);
		}
		AppCommands.showAlert(0, 262192, AppCommands.appName, AppCommands.successLabel);
	}

	/**
	 * Packs the release string into major*10000 + minor*100 + patch, each part limited to 99 and 0
	 * when missing or not numeric: "4.4.2" gives 40402, "7.1" gives 70100 and "10" gives 100000.
	 */
	void InitAndroidOsVersion() {
		String versionName = Build.VERSION.RELEASE;
		String majorString;
		String minorString;
		String patchString;
		int majorNumber;
		int minorNumber;
		int patchNumber;
		int tempMarker = versionName.indexOf('.');
		if (tempMarker != -1) {
			majorString = versionName.substring(0, tempMarker);
			tempMarker++;
			String remainder = versionName.substring(tempMarker);
			tempMarker = remainder.indexOf('.');
			if (tempMarker != -1) {
				minorString = remainder.substring(0, tempMarker);
				tempMarker++;
				patchString = remainder.substring(tempMarker);
				tempMarker = patchString.indexOf('.');
				if (tempMarker != -1) {
					patchString = patchString.substring(0, tempMarker);
				}
			} else {
				minorString = remainder;
				patchString = "0";
			}
		} else {
			majorString = versionName;
			minorString = "0";
			patchString = "0";
		}
		majorNumber = 0;
		try {
			majorNumber = Integer.parseInt(majorString);
			if (majorNumber > 99)
				majorNumber = 99;
		} catch (NumberFormatException ex) {
			majorNumber = 0;
		}
		minorNumber = 0;
		try {
			minorNumber = Integer.parseInt(minorString);
			if (minorNumber > 99)
				minorNumber = 99;
		} catch (NumberFormatException ex) {
			minorNumber = 0;
		}
		patchNumber = 0;
		try {
			patchNumber = Integer.parseInt(patchString);
			if (patchNumber > 99)
				patchNumber = 99;
		} catch (NumberFormatException ex) {
			patchNumber = 0;
		}
		androidOsVersion = majorNumber * 100 * 100 + minorNumber * 100 + patchNumber;
	}

	/**
	 * Linear search of the private files folder listing for an exact name.
	 */
	boolean ProgramDirFileExists(String szFileName) {
		boolean bResult = false;
		String files[] = AppUtils.getActivity().fileList();
		for (String s : files) {
			if (s.equals(szFileName)) {
				bResult = true;
				break;
			}
		}
		return bResult;
	}

	/**
	 * Copies an asset only when no file of that name exists and native code accepts the start
	 * command. Data goes in 32 KB blocks, and the end command is sent on both success and failure;
	 * on failure the partial file is deleted and the app ends with reason 5. The name is sent in
	 * the platform default charset.
	 */
	void UnpackResources(String szResourceName) {
		if (!ProgramDirFileExists(szResourceName)) {
			AssetManager am = AppUtils.getActivity().getAssets();
			if (libIO(INCOMMAND_DATA_RESOURCECOPY_START, szResourceName.length(), szResourceName.getBytes()) != 0) {
				try {
					byte[] data = new byte[COPYBLOCKSIZE];
					int nLength;
					InputStream is = am.open(szResourceName + RESEXT);
					while ((nLength = is.read(data)) != -1) {
						libIO(INCOMMAND_DATA_RESOURCECOPY_WRITE, nLength, data);
					}
					libIO(INCOMMAND_DATA_RESOURCECOPY_END, 0, null);
					is.close();
				} catch (IOException ex) {
					libIO(INCOMMAND_DATA_RESOURCECOPY_END, 0, null);
					final String dPath = AppUtils.getActivity().getFilesDir().getAbsolutePath();
					File tempResourceFile;
					if (!dPath.endsWith("/")) {
						tempResourceFile = new File(dPath + "/" + szResourceName);
					} else {
						tempResourceFile = new File(dPath + szResourceName);
					}

					tempResourceFile.delete();
					endit(0, 5);
				}
			}
		}
	}

	/********************** methods **********************/
	public void cancelFileDialog(int iSuccess) {
		// Closes the pending dialog command; a successful upload also sends command 1110 with
		// uploadsuccess set to 1.
		AppCommands.commandData.onDialogClick(null, false);
		if (iSuccess == UPLOAD_SUCCESS) {
			AppCommands.commandData.clear();
			AppCommands.commandData.putInt("uploadsuccess", 1);
			AppCommands.commandData.sendWithCode(1110);
		}
		// Empties and hides the file dialog container, shows the four file buttons and the main
		// frame again, restores resize soft input mode and returns focus through
		// onWindowFocusChangedKernel.
		View fileView = getActivity().findViewById(ViewIds.fileDialogContainer);
		ViewGroup viewGroup = (ViewGroup) fileView;
		viewGroup.removeAllViews();
		if (mFileManager != null) {
			FileBrowserFragment.setActionBarTitle(MainGarleRaClass.mMainTitle);
			if (!AppUtils.isPortrait()) {
				AppCommands.updateActionBar();
				actionBarPlaceHolder.setVisibility(View.GONE);
			}
		}
		View framerel = getActivity().findViewById(ViewIds.mainFrame);
		View fileButtons[] = { getActivity().findViewById(ViewIds.fileButtonFirst), getActivity().findViewById(ViewIds.fileButtonSecond), getActivity().findViewById(ViewIds.fileButtonThird), getActivity().findViewById(ViewIds.fileButtonFourth) };
		for (int i = 0, j = 4; i < j; i++) {
			fileButtons[i].setVisibility(View.VISIBLE);
		}
		framerel.setVisibility(View.VISIBLE);
		fileView.setVisibility(View.GONE);

		GarleRaActivity.getInstance().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		onWindowFocusChangedKernel(true);
		AppUtils.getActivity().invalidateOptionsMenu();
	}

	/**
	 * Returns the display name of the first row of a content URI query, or "" when the column is
	 * missing.
	 */
	String getFilenameInIntent(Intent intent) {
		String result = "";
		if (intent.getScheme().equals("content")) {
			if (intent != null && intent.getData() != null) {
				final Cursor cursor = AppUtils.getActivity().getContentResolver().query(intent.getData(), null, null, null, null);
				cursor.moveToFirst();

				int columnNameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
				if (columnNameIndex >= 0) {
					result = cursor.getString(columnNameIndex);
				}
			}
		}
		Log.d("getFilenameInIntent", "getFilenameInIntent()=" + result);
		return result;
	}

	/********************** hooks **********************/
	public int getOptionsMenuId() {
		// The menu id is whatever apc.getPageCount returns.
		Log.d("MainGarleRaClass", "getOptionsMenuId");
		int menuId = apc.getPageCount();
		return menuId;
	}

	/**
	 * Looks up the MediaStore data column for the picked URI; null when the query returns no
	 * cursor.
	 */
	public String getPath(Uri uri) {
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor c = AppUtils.getActivity().managedQuery(uri, projection, null, null, null);
		if (c != null) {
			int column_index = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			c.moveToFirst();
			path = c.getString(column_index);
		}
		return path;
	}

	/************************************************************************/
	/** Hides the contextual action bar, returns true if a contextual **/
	/** action bar was actually hidden by this call **/
	/************************************************************************/
	public boolean hideContextualActionBar() {
		if (AppCommands.actionMode == null) {
			return false; // No action bar to hide
		}
		AppCommands.actionMode.finish();
		return true;
	}

	/**
	 * Code 18 forwards a purchase result whatever the result code; code 10 always goes to
	 * HandleSdCardAccess. For 15 and 17 a path is stored in mResponsePath or the file dialog is
	 * cancelled, and code 16 returns the camera path even when cancelled. Stored paths reach the
	 * command data on the next onWindowFocusChanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 18) {
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

			AppCommands.sendPurchaseResult( resultCode, responseCode, AppCommands.responseOk, purchaseData, dataSignature );
		}

		else if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 10) {
				HandleSdCardAccess(data, true);
			}
			else if (requestCode == 15) {
				String fileName = getPath(data.getData());
				if (fileName != null) {
					File imageFile = new File(fileName);
					AppUtils.logDebug("file.canRead() = " + imageFile.canRead());
					mResponsePath = imageFile.getAbsolutePath();
				} else {
					cancelFileDialog(0);
				}
			} else if (requestCode == 17) {
				String fileName = data.getData().getPath();
				// Another app's content is first copied into the private files folder
				if ("content".equals(data.getScheme())) {
					// Content from another application is copied by GetOrPrepareStartUp, and its
					// leading "1" marker is removed to leave the path.
					fileName = GetOrPrepareStartUp(data);
					if (fileName != null)
						fileName = fileName.substring(1);
				}
				if (fileName != null) {
					AppUtils.logDebug("fileManagerString = " + fileName);
					mResponsePath = fileName;
				} else {
					cancelFileDialog(0);
				}
			} else if (requestCode == 16) {
				mResponsePath = mCurrentCamaraImage;
			}
		} else if (requestCode == 10) {
			HandleSdCardAccess(data, false);
		} else if (requestCode == 16) {
			mResponsePath = mCurrentCamaraImage;
		} else {
			cancelFileDialog(0);
		}

	}

	/**
	 * The host activity must implement ActivityCallbacks; any other host fails with
	 * ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d("MainGarleRaClass", "onAttach():");
		try {
			mCallback = (ActivityCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

	/**
	 * Pending native commands are processed first; the action bar is laid out again once the frame
	 * view has finished its next layout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		smIdle.pollCommands();

		if (actionBarPlaceHolder != null) {
			ActionBar actionBar = AppUtils.getActivity().getActionBar();
			if (actionBar != null) {
				OnGlobalLayoutListener listener = new ActionBarLayoutListener(this, actionBar);

				ViewTreeObserver viewTreeObserver = frameView.getViewTreeObserver();
				viewTreeObserver.addOnGlobalLayoutListener(listener);
			}
		}
	}

	/**
	 * apc is used first and must already be set. A second instance while thisClass is set pauses
	 * and ends the running app instead of starting again.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("MainGarleRaClass", "onCreate()");
		super.onCreate(savedInstanceState);
		apc.setMainGarleRaClass(this);

		if (thisClass != null) {
			if (!terminated) {
				PauseKernel(false);
				endit(0, 0);
			}
		} else {
			appStartTime = SystemClock.uptimeMillis();
			thisClass = this;
			AndroidVersionClass.writeDebugLog(true, 1, "JavaDebugStartFromTheBeginning");
			terminated = false;
			crashed = false;
			paused = false;
			InitAndroidOsVersion();
			// The command bridge, idle handler and main handler are created before the refresh
			// runnable is posted and AppCommands is built, since these depend on them.
			smIdle = new NativeCommandBridge();
			realIdle = new ViewState();
			Looper.myQueue().addIdleHandler(realIdle);
			mainLoopHandler = new Handler();
			javaRefreshRun = new IdleRefreshRunnable(this);

			mainLoopHandler.postDelayed(javaRefreshRun, 10);
			guiClass = new AppCommands();
			if (!AppUtils.isPortrait()) {
				setHasOptionsMenu(true);
			}
			NativeCommandBridge.clearClipSlots();
		}
	}

	/**
	 * Lets apc close its view before the menu is built.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Log.d("MainGarleRaClass", "onCreateOptionsMenu");
		apc.closeView();
		super.onCreateOptionsMenu(menu, inflater);

	}

	/**
	 * Binds the static views; in landscape it prepares long-press handlers and shows the overlay
	 * menu button unless a permanent menu key exists.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AndroidVersionClass.writeDebugLog(false, 16, "onCreateView1");
		View v = inflater.inflate(LayoutIds.mainView, container, false);
		openGlLayer = (OpenGlLayerClass) v.findViewById(ViewIds.openGlLayer);
		frameView = (FrameGarleRaClass) v.findViewById(ViewIds.frameView);
		actionBarPlaceHolder = v.findViewById(ViewIds.actionBarPlaceHolder);
		frameView.setOnTouchListener(this);
		AndroidVersionClass.writeDebugLog(false, 16, "onCreateView2");
		if (!AppUtils.isPortrait()) {
			// Contextual action bar is shown after a long press
			mLongClickHandler = new Handler();
			mLongClickRunnable = new ContextualActionBarRunnable(this);
		} else {
			actionBarPlaceHolder.setVisibility(View.GONE);
		}
		AndroidVersionClass.writeDebugLog(false, 16, "onCreateView3");
		apc.prepareScreen();
		frameView.setOnGenericMotionListener(new GenericMotionDelegate(this, this));
		mContextActionModeCallback = apc.getActionModeCallback();
		frameView.setFocusableInTouchMode(true);
		fullScreenFixView = v.findViewById(ViewIds.fullScreenFixView);
		overlayMenuButton = (ImageButton) v.findViewById(ViewIds.overlayMenuButton);
		overlayMenuButton.setOnClickListener(new OptionsMenuClickListener(this));
		AndroidVersionClass.writeDebugLog(false, 16, "onCreateView4");

		if (AppUtils.isPortrait() || AppCommands.hasPermanentMenuKey) {
			overlayMenuButton.setVisibility(View.GONE);
		} else {
			overlayMenuButton.setVisibility(View.VISIBLE);
		}

		frameView.setOnKeyListener(this);
		clipBoard = (ClipboardManager) AppUtils.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		// Starts from the identifier of another application's clip, 0 if none, and adds the text
		// bits when the clipboard holds text.
		availableClipBoardFormats = GetSmClipBoardData(0, 0, null);
		if (GetClipBoardStringIfAny() != null) {
			availableClipBoardFormats |= DWCF_TEXT | DWCF_UNICODETEXT;
		}
		if (Build.VERSION.SDK_INT >= 11)
		{
			clipBoard.addPrimaryClipChangedListener(new ClipboardChangeListener(this));
		}

		// With density 2.75 the tolerance is 13.75, stored as 13 pixels.
		float fdpTolerance = getResources().getDisplayMetrics().density;
		fdpTolerance *= MOUSEMOVE_DP_TOLERANCE;
		mmDpTol = (int) fdpTolerance;
		registerForContextMenu(frameView);
		getResources();
		AndroidVersionClass.writeDebugLog(false, 16, "onCreateView5");
		// The startup file is only taken from the launching intent when howToOpenGarleRa is 0.
		if (howToOpenGarleRa == 0) {
			startUpFile = GetOrPrepareStartUp(AppUtils.getActivity().getIntent());
		}

		AndroidVersionClass.writeDebugLog(false, 16, "onCreateView6");

		startWatchingExternalStorage();
		AndroidVersionClass.writeDebugLog(false, 16, "onCreateView7");
		return v;
	}

	/**
	 * When the activity is not finishing, endit runs with 0xFFF0, which saves as after a crash and
	 * then finishes without the out-of-memory message.
	 */
	@Override
	public void onDestroy() {
		AndroidVersionClass.writeDebugLog(false, 16, "Msc.onDestroy1");
		Log.d("Wizard", "MainGarleRaClass onDestroy begin");
		if( AppCommands.licenseChecker != null ) {
			AppCommands.licenseChecker.onDestroy();
		}
		if (!AppUtils.getActivity().isFinishing()) {
			endit(0, 0xFFF0);
		}
		AndroidVersionClass.writeDebugLog(false, 16, "Msc.onDestroy2");
		Log.d("Wizard", "MainGarleRaClass onDestroy end");
		super.onDestroy();
		AndroidVersionClass.writeDebugLog(false, 16, "Msc.onDestroy3");
	}

	/************************************************************************/
	/** Handles hover moves and mouse wheel events **/
	/************************************************************************/

	public boolean onGenericMotion(View v, MotionEvent event) {
		// Hover sends a 20-byte move record with an empty button mask; scroll sends a 16-byte
		// wheel record with the vertical axis times 100, so 1.0 gives 100 and -0.5 gives -50.
		// Coordinates are shifted by the frame view offsets.
		boolean consumed = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_HOVER_MOVE: {
			byte[] sendData = new byte[20];
			putDword(sendData, 0, GUICOMMAND_MOUSEMOVE);
			int eventValue = (int) event.getX();
			eventValue -= FrameGarleRaClass.offsetX;
			putDword(sendData, 4, eventValue);
			eventValue = (int) event.getY();
			eventValue -= FrameGarleRaClass.offsetY;
			putDword(sendData, 8, eventValue);
			putDword(sendData, 4 + 8, (int) event.getEventTime());
			putDword(sendData, 4 + 8 + 4, 0 /* Buttonmask */);
			libIO(INCOMMAND_INSTREAM_PUTCOMMAND, sendData.length, sendData);
		}
			break;
		case MotionEvent.ACTION_SCROLL: {
			byte[] sendData = new byte[16];
			putDword(sendData, 0, GUICOMMAND_MOUSEWHEEL);
			int wheelValue = (int) (100.0f * event.getAxisValue(MotionEvent.AXIS_VSCROLL));
			int eventValue = (int) event.getX();
			eventValue -= FrameGarleRaClass.offsetX;
			putDword(sendData, 4, eventValue);
			eventValue = (int) event.getY();
			eventValue -= FrameGarleRaClass.offsetY;
			putDword(sendData, 8, eventValue);
			putDword(sendData, 4 + 8, wheelValue);
			libIO(INCOMMAND_INSTREAM_PUTCOMMAND, sendData.length, sendData);
		}
			break;
		default:
			consumed = false;
			break;
		}
		return consumed;
	}

	/**
	 * A real key-down clears the matching EMULATED bit; it always returns false so the event
	 * carries on to normal handling.
	 */
	@Override
	public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				wasKeyDownFixes &= ~WASKEYDOWNDFIXES_LEFTFLAG_EMULATED;
				break;
			case KeyEvent.KEYCODE_DEL:
				wasKeyDownFixes &= ~WASKEYDOWNDFIXES_BKSPFLAG_EMULATED;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				wasKeyDownFixes &= ~WASKEYDOWNDFIXES_RIGHTFLAG_EMULATED;
				break;
			}
		}
		return false;
	}

	/**
	 * Records real key-downs in wasKeyDownFixes first, so onKeyUp can tell whether to replay them.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bResult = true;

		AndroidVersionClass.writeDebugLog(false, 2, "OnKeyDown: " + keyCode + " [66 ; 67]");

		if ((AndroidVersionClass.defaultFlags & 1) != 0 && keyCode == KeyEvent.KEYCODE_ENTER) {
			wasKeyDownFixes |= WASKEYDOWNDFIXES_ENTERFLAG;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			wasKeyDownFixes |= WASKEYDOWNDFIXES_LEFTFLAG;
		}
		else if (keyCode == KeyEvent.KEYCODE_DEL) {
			wasKeyDownFixes |= WASKEYDOWNDFIXES_BKSPFLAG;
		}
		else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			wasKeyDownFixes |= WASKEYDOWNDFIXES_RIGHTFLAG;
		}
		else if ((AndroidVersionClass.defaultFlags & 4) != 0) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				wasKeyDownFixes |= WASKEYDOWNDFIXES_UPFLAG;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				wasKeyDownFixes |= WASKEYDOWNDFIXES_DOWNFLAG;
			}
		}

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("FileAcitvity", "keyCode == KeyEvent.KEYCODE_BACK");
			// In portrait the first back press shows the exit toast when the document is
			// unmodified and 3.5 s have passed since the last toast. A press while the toast
			// shows, within 3.5 s of it, or with a modified document closes the application
			// through CLOSEAPP.
			if( consumeBackKeyFlag != 1 ){
				consumeBackKeyFlag = 0;
				if( AppUtils.isPortrait() ){
					if (AppCommands.exitToast != null) {
						if (!AppCommands.exitToast.getView().isShown()) {
							if (SystemClock.uptimeMillis() - AppCommands.lastToastTime >= 3500) {
								if (libIO(INCOMMAND_QUERY_DOCUMENT_MODIFIED, 0, null) == 0) {
									AppCommands.exitToast.show();
									AppCommands.lastToastTime = SystemClock.uptimeMillis();
									return bResult;
								}
							} else {
								AppCommands.exitToast.cancel();
							}
						} else {
							AppCommands.exitToast.cancel();
						}
					}
					final byte[] data = new byte[4];
					putDword(data, 0, GUICOMMAND_CLOSEAPP);
					libIO(INCOMMAND_INSTREAM_PUTCOMMAND, data.length, data);
					return bResult;
				}
			}
			apc.canGoBack();
		}


		// With defaultFlags bit 8 and text pending in the input buffer, only arrows, back and
		// enter go to onKeyKernel here.
		if ((AndroidVersionClass.defaultFlags & 8) != 0) {
			if (frameView.editState.inputPending && frameView.getTextBuffer().toString().compareTo("") != 0) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_BACK:
				case KeyEvent.KEYCODE_ENTER:
					if (onKeyKernel(GUICOMMAND_KEYDOWN, keyCode, event, false)) {
						return bResult;
					}
					break;
				default:
					break;
				}
			} else {
				if (onKeyKernel(GUICOMMAND_KEYDOWN, keyCode, event, false)) {
					return bResult;
				}
			}
		} else {
			if (onKeyKernel(GUICOMMAND_KEYDOWN, keyCode, event, false)) {
				return bResult;
			}
		}
		// Shift with defaultFlags bit 4 starts shift selection, recorded in wasKeyDownFixes only
		// without a hardware keyboard.
		if ((AndroidVersionClass.defaultFlags & 4) != 0 && event.isShiftPressed()) {
			if (!AppUtils.hasKeyboard()) {
				wasKeyDownFixes |= WASKEYDOWNDFIXES_SHIFTSELECTION;
			}

			AndroidVersionClass.selectionFlags = 0;
			AndroidVersionClass.state = 9;
		}
		if ((keyCode == KeyEvent.KEYCODE_TAB) && frameView.hasFocus()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Replays a missing key-down for enter, left, right, delete and shifted up and down when the
	 * event arrived only as a key-up, then clears the flags. Returns true when the kernel consumed
	 * the key-up or tab is pressed in the focused frame view.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean bResult = true;

		if ((AndroidVersionClass.defaultFlags & 4) != 0 && (wasKeyDownFixes & WASKEYDOWNDFIXES_SHIFTSELECTION) != 0 && !event.isShiftPressed()) {
			wasKeyDownFixes &= ~WASKEYDOWNDFIXES_SHIFTSELECTION;
			if (frameView.length() != 0) {
				AndroidVersionClass.state = 0;
			}
		}

		AndroidVersionClass.writeDebugLog(false, 2, "OnKeyUp: " + keyCode + " [66 ; 67]" + " + (" + wasKeyDownFixes + ")");
		if ((AndroidVersionClass.defaultFlags & 1) != 0 && keyCode == KeyEvent.KEYCODE_ENTER) {
			if ((wasKeyDownFixes & WASKEYDOWNDFIXES_ENTERFLAG) == 0) {
				onKeyDown(keyCode, event);
			}
			wasKeyDownFixes &= ~WASKEYDOWNDFIXES_ENTERFLAG;
		}
		if ((AndroidVersionClass.defaultFlags & 0x40) != 0 && keyCode == KeyEvent.KEYCODE_ENTER) {
			frameView.inputMethodChanged = true;
			frameView.needsReset = false;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if (((AndroidVersionClass.selectionFlags & 1) != 0 || (wasKeyDownFixes & WASKEYDOWNDFIXES_SHIFTSELECTION) != 0) && (wasKeyDownFixes & (WASKEYDOWNDFIXES_LEFTFLAG | WASKEYDOWNDFIXES_LEFTFLAG_EMULATED)) == 0) {
				AndroidVersionClass.selectionFlags &= ~1;
				onKeyDown(keyCode, event);
			}
			wasKeyDownFixes &= ~(WASKEYDOWNDFIXES_LEFTFLAG | WASKEYDOWNDFIXES_LEFTFLAG_EMULATED);
		} else if (keyCode == KeyEvent.KEYCODE_DEL) {
			if (((AndroidVersionClass.selectionFlags & 1) != 0 || frameView.getTextBuffer().length() == 0) && (wasKeyDownFixes & (WASKEYDOWNDFIXES_BKSPFLAG | WASKEYDOWNDFIXES_BKSPFLAG_EMULATED)) == 0) {
				AndroidVersionClass.selectionFlags &= ~1;
				onKeyDown(keyCode, event);
			}
			wasKeyDownFixes &= ~(WASKEYDOWNDFIXES_BKSPFLAG | WASKEYDOWNDFIXES_BKSPFLAG_EMULATED);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (((AndroidVersionClass.selectionFlags & 2) != 0 || (wasKeyDownFixes & WASKEYDOWNDFIXES_SHIFTSELECTION) != 0) && (wasKeyDownFixes & (WASKEYDOWNDFIXES_RIGHTFLAG | WASKEYDOWNDFIXES_RIGHTFLAG_EMULATED)) == 0) {
				AndroidVersionClass.selectionFlags &= ~2;
				onKeyDown(keyCode, event);
			}
			wasKeyDownFixes &= ~(WASKEYDOWNDFIXES_RIGHTFLAG | WASKEYDOWNDFIXES_RIGHTFLAG_EMULATED);
		}
		if ((AndroidVersionClass.defaultFlags & 4) != 0) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				if (event.isShiftPressed() && ((AndroidVersionClass.selectionFlags & 1) != 0 || (wasKeyDownFixes & WASKEYDOWNDFIXES_SHIFTSELECTION) != 0)
						&& (wasKeyDownFixes & WASKEYDOWNDFIXES_UPFLAG) == 0) {
					onKeyKernel(GUICOMMAND_KEYDOWN, keyCode, event, false);
				}
				wasKeyDownFixes &= ~WASKEYDOWNDFIXES_UPFLAG;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				if (event.isShiftPressed() && ((AndroidVersionClass.selectionFlags & 2) != 0 || (wasKeyDownFixes & WASKEYDOWNDFIXES_SHIFTSELECTION) != 0)
						&& (wasKeyDownFixes & WASKEYDOWNDFIXES_DOWNFLAG) == 0) {
					onKeyKernel(GUICOMMAND_KEYDOWN, keyCode, event, false);
				}
				wasKeyDownFixes &= ~WASKEYDOWNDFIXES_DOWNFLAG;
			}
		}
		if (onKeyKernel(GUICOMMAND_KEYUP, keyCode, event, false) || ((keyCode == KeyEvent.KEYCODE_TAB) && frameView.hasFocus())) {
			return bResult;
		} else {
			return false;
		}
	}

	/**
	 * The local startUpFile hides the static field; the path goes to native code as UTF-16LE, and
	 * the static is cleared so the same file is not passed twice.
	 */
	public void onNewIntent(Intent intent) {
		AndroidVersionClass.writeDebugLog(false, 16, "onNewIntent");
		String startUpFile = GetOrPrepareStartUp(intent);
		if (startUpFile != null) {
			try {
				byte[] data = startUpFile.getBytes("UTF-16LE");
				if (data.length != 0) {
					MainGarleRaClass.startUpFile = null;
					libIO(INCOMMAND_DATA_STARTFILE_PASS, data.length, data);
				}
			} catch (UnsupportedEncodingException uee) {
				endit(0, 53);
			}
		}
	}

	/**
	 * Acts only once the resize thread exists and native init is past APPINIT_AFTERDWINIT. Without
	 * OpenGL, or with close-on-pause set, it pauses and hides the keyboard. With OpenGL, FS28064
	 * builds only hide the keyboard unless a late resume is pending; other builds hide the OpenGL
	 * view and pause, unless a pending late resume is consumed instead.
	 */
	@Override
	public void onPause() {
		AndroidVersionClass.writeDebugLog(false, 16, "onPause");
		pausingFlag = true;
		if (!terminated) {
			if (FrameGarleRaClass.resizeThread != null && appRunStatus > APPINIT_AFTERDWINIT) {
				if (bCloseOnPause || openGlSuccessStage != OGLSS_ENABLED) {
					PauseKernel(false);
					HideSipKeyboard();
				} else {
					if( (buildType & MainGarleRaClass.BUILDJAVAFLAG_FS28064) != 0 ) {
						if (!bLateResume) {
							HideSipKeyboard();
						}
					}
					else
					{
						openGlLayer.setVisibility(View.INVISIBLE);
						if (bLateResume) {
							bLateResume = false;
						} else {
							PauseKernel(false);
							HideSipKeyboard();
						}
					}
				}
				// An OpenGL stage that is neither disabled nor enabled makes the app end on pause
				// with reason 0x3c.
				if (openGlSuccessStage != OGLSS_DISABLED && openGlSuccessStage != OGLSS_ENABLED) {
					bCloseOnPause = true;
				}
				if (bCloseOnPause) {
					endit(0, 0x0000003c);
				}
			}
		}
		System.gc();
		super.onPause();
		if( (buildType & MainGarleRaClass.BUILDJAVAFLAG_FS28064 ) != 0 )
			pausingFlag = false;
	}

	/**
	 * Queries the menu id and lets apc show its dialog before the menu appears.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		getOptionsMenuId();
		apc.showDialog();
		super.onPrepareOptionsMenu(menu);
	}

	/**
	 * With OpenGL enabled the kernel is not resumed here; a paused state is marked as a late
	 * resume and, outside FS28064 builds, the OpenGL view is shown again.
	 */
	@Override
	public void onResume() {
		AndroidVersionClass.writeDebugLog(false, 16, "onResume");
		Log.d("Wizard", "MainGarleRaClass onResume begin");
		pausingFlag = false;
		if (!terminated) {
			if (FrameGarleRaClass.resizeThread != null) {
				if (openGlSuccessStage == OGLSS_ENABLED) {
					if (paused) {
						bLateResume = true;
					}
					if( ( buildType & MainGarleRaClass.BUILDJAVAFLAG_FS28064 )  == 0 ){
						openGlLayer.setVisibility(View.VISIBLE);
					}
				} else {
					ResumeKernel();
				}
			}
		}
		super.onResume();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if( terminated ){
			return false;
		}
		lastBusyJavaTime = SystemClock.uptimeMillis();

		if (AppCommands.exitToast != null && AppCommands.exitToast.getView().isShown()) {
			AppCommands.exitToast.cancel();
		}

		boolean bResult = false;
		final int action = event.getAction();
		if (action == MotionEvent.ACTION_MOVE) {
			if (lastMouseMoveX != -1 && TooSmallMouseMove((int) event.getX(), (int) event.getY(), lastMouseMoveX, lastMouseMoveY)) {
				return true;
			}
		} else {
			lastMouseMoveX = -1;
		}
		byte[] data = new byte[24];
		// A touch consumed by AndroidVersionClass.handleTouch is not sent as a mouse record; in
		// landscape the long-press callback and contextual bar are dropped as well.
		if( AndroidVersionClass.handleTouch(event, action, data) ){
			if( !AppUtils.isPortrait() ){
				mLongClickHandler.removeCallbacks(mLongClickRunnable);
				hideContextualActionBar();
			}
			bResult = true;
		}
		else {

		if (action == MotionEvent.ACTION_DOWN) {
			if (MainGarleRaClass.apc.getItemCount(APPSPECIFIC_APPTYPE) == APPID_PLANMAKER) {
				if (MainGarleRaClass.apc.getItemCount(APPSPECIFIC_SP_PMESSHOWN) != 0) {
					MainGarleRaClass.frameView.requestFocus();
				}
			}
		}
		int buttons = 0;
		int buttonState = event.getButtonState();
		if ((buttonState & MotionEvent.BUTTON_PRIMARY) != 0) {
			buttons |= MKF_LBUTTON;
		}
		if ((buttonState & MotionEvent.BUTTON_SECONDARY) != 0) {
			buttons |= MKF_RBUTTON;
		}
		if ((buttonState & MotionEvent.BUTTON_TERTIARY) != 0) {
			buttons |= MKF_MBUTTON;
		}
		// Down falls through to move and move to up on purpose: down notifies presentations, down
		// and move default the button to left, and all three build the same 20-byte record.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (MainGarleRaClass.apc.getItemCount(APPSPECIFIC_APPTYPE) == APPID_PRESENTATIONS) {
				MainGarleRaClass.apc.getItemCount(APPSPECIFIC_PR_NOTEFOCUSLOST);
			}
		case MotionEvent.ACTION_MOVE:
			// A touch without reported buttons counts as left button
			if (buttons == 0) {
				buttons |= MKF_LBUTTON;
			}
		case MotionEvent.ACTION_UP: {
			byte[] sendData = new byte[20];
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				putDword(sendData, 0, GUICOMMAND_MOUSEDOWN);
				break;
			case MotionEvent.ACTION_UP:
				putDword(sendData, 0, GUICOMMAND_MOUSEUP);
				break;
			case MotionEvent.ACTION_MOVE:
				putDword(sendData, 0, GUICOMMAND_MOUSEMOVE);
				lastMouseMoveX = (int) event.getX();
				lastMouseMoveY = (int) event.getY();
				break;
			}
			int eventValue = (int) event.getX();
			eventValue -= FrameGarleRaClass.offsetX;
			putDword(sendData, 4, eventValue);
			eventValue = (int) event.getY();
			eventValue -= FrameGarleRaClass.offsetY;
			putDword(sendData, 8, eventValue);
			putDword(sendData, 4 + 8, (int) event.getEventTime());
			putDword(sendData, 4 + 8 + 4, buttons);
			// Landscape bookkeeping for the contextual bar: a down starts a hold, a move cancels
			// the long press unless it is the one to skip, and an up hides the bar unless
			// showContextualActionBar asked to keep it.
			if( !AppUtils.isPortrait() ){
				switch (action) {
				case MotionEvent.ACTION_DOWN: {
					if (!AppSpecifics.initialized) {
						MainGarleRaClass.apc.isReady();
					}

					bActionMoveHandled = false;
					bFingerHold = true;
				}
					break;

				case MotionEvent.ACTION_UP:
					mLongClickHandler.removeCallbacks(mLongClickRunnable);
					if (!bSkipCABHiding) {
						hideContextualActionBar();
					}
					bSkipCABHiding = false;
					bFingerHold = false;
					break;

				case MotionEvent.ACTION_MOVE:
					if (!bSkipFirstActionMove) {
						bActionMoveHandled = true;
						mLongClickHandler.removeCallbacks(mLongClickRunnable);
					}
					bSkipFirstActionMove = false;
					break;
				}
			}
			libIO(INCOMMAND_INSTREAM_PUTCOMMAND, sendData.length, sendData);
		}
			break;
		default:
			break;
		}
		bResult = true;

	}


		return bResult;
	}

	/**
	 * While apc reports changes, regained focus is passed on as lost and its time is kept in
	 * setFocusDelayed. A picked file path is handed to the command data once and then cleared.
	 */
	public void onWindowFocusChanged(boolean bHasFocus) {
		if (bHasFocus && apc.hasChanges()) {
			// Focus is given back later
			setFocusDelayed = SystemClock.uptimeMillis();
			bHasFocus = false;
		} else {
			setFocusDelayed = 0;
		}
		onWindowFocusChangedKernel(bHasFocus);

		// pass a picked file on to the command data
		if (mResponsePath != null) {
			String mResponsePathLocal = mResponsePath;
			mResponsePath = null;
			AppCommands.commandData.clear();
			AppCommands.commandData.putString("filename", mResponsePathLocal);
			AppCommands.commandData.onDialogClick(null, false);
		}
	}

	/************************************************************************/
	/** Starts the contextual action bar if not already active, returns **/
	/** true if it was started by this call **/
	/************************************************************************/
	public boolean showContextualActionBar() {
		// Starts the bar only when apc supplied a callback and no action mode is running; when
		// started during a finger hold, the next finger lift leaves it open.
		boolean bShown = false;
		if (mContextActionModeCallback != null && AppCommands.actionMode == null) {
			AppCommands.actionMode = AppUtils.getActivity().startActionMode(mContextActionModeCallback);

			if (bFingerHold) {
				bSkipCABHiding = true;
			}
			AppUtils.getActivity().invalidateOptionsMenu();
			bShown = true;
		}
		return bShown;
	}
}
