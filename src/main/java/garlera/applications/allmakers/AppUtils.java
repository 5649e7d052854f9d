/*
 * Collects static helpers used across the app. They read 32-bit values, UTF-16 strings and
 * embedded images from a RandomAccessFile, and read and write the default shared preferences. They
 * also format dates and a device report, detect x86 or Intel CPUs, launch browser, share and PDF
 * intents, and handle temp, backup, help and font files. Many methods reach the context through
 * GarleRaActivity.getInstance() and so need that instance to exist. Shared state sits in static
 * fields set up by the static block: a country-code map, a string cache and the urlLaunching guard
 * used by openUrl.
 */
package garlera.applications.allmakers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import garlera.applications.allmakers.dialogs.NoneArmCpuDialog;

public final class AppUtils {

	/**
	 * Filled once by the static block with a CountryCodeMap, which maps two-letter country codes
	 * to integers.
	 */
	public static Map<String, Integer> countryCodes;
	public static Map<String, String> stringCache;
	  public static boolean linkOpening = false;

	  /**
	   * Read a dword from the RandomAccessFile.
	   *
	   * @param pos the position of the dword
	   * @return the dword
	   * @throws IOException if reading the dword fails
	   */
	  public static int readDword(final RandomAccessFile raf, final int pos) throws IOException {

	     // Four bytes are read at pos and turned into the int by MainGarleRaClass.getDword from
	     // offset 0, so the byte order is whatever getDword uses.
	     final byte[] bytes = new byte[4];

	     raf.seek(pos);
	     raf.read(bytes, 0, bytes.length);

	     return MainGarleRaClass.getDword(bytes, 0);

	  }

	  /**
	   * Load a formatted String.
	   *
	   * <p>For formatting the %s parameter is used</p>
	   *
	   *
	   * @param id the resource id of the String
	   * @param value the value to insert instead of %s
	   * @return the formatted String
	   */
	  public static String getFormattedString(final int id, final String value) {

	     // For a pattern "Saved %s as %s" and the value x, the result is "Saved x as %s".
	     final String pattern = GarleRaActivity.getInstance().getString(id);

	     // Only the first %s is replaced; the value is quoted so that '$' and '\' are copied.
	     return pattern.replaceFirst("%s", java.util.regex.Matcher.quoteReplacement(value));

	  }

	  /**
	   * Formats a timestamp.
	   *
	   * @param timeStamp the timestamp to format
	   *
	   * @return the formatted timestamp String
	   */
	  public static String formatTimestamp(final long timeStamp) {

	     // timeStamp is taken as milliseconds since the epoch, as Date expects.
	     final Date pubDate = new Date(timeStamp);

	     return formatDateTime(pubDate);
	  }

	  /**
	   * Method that reads a utf16-le encoded String.
	   *
	   * @param raf the input to read from
	   * @param pos the position of the String
	   * @param length the length of the String in pairs of Bytes
	   * @return the String
	   * @throws IOException if reading the String fails
	   */
	  public static String readUtf16String(final RandomAccessFile raf, final int pos, final int length) throws IOException {

	     // length counts two-byte UTF-16 code units: length 5 reads 10 bytes starting at pos.
	     final int byteLength = length * 2;

	     final byte[] bytesArr = new byte[byteLength];

	     raf.seek(pos);
	     raf.read(bytesArr, 0, byteLength);

	     return new String(bytesArr, 0, bytesArr.length, "UTF-16LE");

	  }

	  /**
	   * Reads an image from the RandomAccessFile.
	   *
	   * <p>Starting at the 4-byte aligned position at or before pos, the file is scanned
	   * for the image signature; the image is decoded from there.</p>
	   *
	   * @param raf the input to read from
	   * @param pos the position to start searching at
	   * @param length the length of the image data in bytes
	   * @return the image as Drawable or null if it could not be decoded
	   * @throws IOException if reading the image fails
	   */
	  public static Drawable readDrawable(final RandomAccessFile raf, final int pos, final int length) throws IOException {

	     final byte[] header = new byte[8];

	     // The search starts at the 4-byte boundary at or below pos: pos 10 gives index 2, so the
	     // first header is read at offset 8, then 12, 16 and so on.
	     int alignedIndex = pos / 4;

	     int imageStart = -1;

	     // The loop ends when the signature is found or the end of the file is reached.
	     while (imageStart == -1 && alignedIndex * 4L < raf.length()) {

	        raf.seek(alignedIndex * 4);
	        // Each probe reads 8 bytes and compares them whole with HistoryStore.PNG_SIGNATURE; a
	        // match marks the image start at that aligned offset.
	        raf.read(header, 0, 8);

	        if (Arrays.equals(header, HistoryStore.PNG_SIGNATURE))
	           imageStart = alignedIndex * 4;

	        alignedIndex++;
	     }

	     // When no signature is found before the end of the file, the result is null instead of an
	     // exception.
	     if (imageStart == -1)
	        return null;

	     final byte[] imageBytes = new byte[length];

	     raf.seek(imageStart);
	     // The length bytes are taken from the signature onward, not from pos; if the decoder
	     // gives a null bitmap, the result below is also null.
	     raf.read(imageBytes, 0, length);

	     final Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, length);

	     return bitmap != null ? new BitmapDrawable(GarleRaActivity.getInstance().getResources(), bitmap) : null;
	  }

	  /**
	   * Builds one report line as "title: value" plus a newline; a null value prints as *null*,
	   * e.g. "Host: *null*" followed by a newline.
	   */
	  private static String formatInfoLine(String title, final String value) {

	     title += ": ";

	     String ret = null;

	     if (value == null)
	        ret = title + "*null*";
	     else
	        ret = title + value;

	     ret += "\n";

	     return ret;
	  }

	  /**
	   * Collects device, operating system and VM properties into a report.
	   *
	   */
	  public static String buildSystemInfoReport() {

	     // Blank lines split the report into groups: device names, build strings, kernel
	     // properties and VM properties. The "Build Alternate Info" entry is always the literal
	     // unknown.
	     String ret = "";

	     ret += formatInfoLine("Android OS Version", Build.VERSION.RELEASE);
	     ret += formatInfoLine("Manufacturer", Build.MANUFACTURER);
	     ret += formatInfoLine("Model (Model Number in About)", Build.MODEL);
	     ret += formatInfoLine("Product Name", Build.PRODUCT);
	     ret += "\n";
	     ret += formatInfoLine("Oem Brand", Build.BRAND);
	     ret += formatInfoLine("Industrial Design Name", Build.DEVICE);
	     ret += formatInfoLine("Hardware Name", Build.HARDWARE);
	     ret += formatInfoLine("Underlying Board", Build.BOARD);
	     ret += "\n";
	     ret += formatInfoLine("Build ID String (Build Number in About)", Build.DISPLAY);
	     ret += formatInfoLine("Unique Build ID", Build.FINGERPRINT);
	     ret += formatInfoLine("Generic ID", Build.ID);
	     ret += formatInfoLine("System Bootloader Version", Build.BOOTLOADER);
	     ret += formatInfoLine("Host", Build.HOST);
	     ret += formatInfoLine("Build Tags", Build.TAGS);
	     ret += formatInfoLine("Build Type", Build.TYPE);
	     ret += formatInfoLine("Build Alternate Info", "unknown");
	     ret += "\n";
	     ret += formatInfoLine("Linux OS Kernel Architecture", System.getProperty("os.arch"));
	     ret += formatInfoLine("Linux OS Kernel Name", System.getProperty("os.name"));
	     ret += formatInfoLine("Linux OS Kernel Version (Kernel Version in About)", System.getProperty("os.version"));
	     ret += "\n";
	     ret += formatInfoLine("Java VM Vendor", System.getProperty("java.vendor"));
	     ret += formatInfoLine("Java VM URL", System.getProperty("java.vendor.url"));
	     ret += formatInfoLine("Java VM Location", System.getProperty("java.home"));
	     ret += formatInfoLine("Java Class Path", System.getProperty("java.class.path"));
	     ret += formatInfoLine("Java IO TmpDir", System.getProperty("java.io.tmpdir"));
	     ret += formatInfoLine("Java Library Path", System.getProperty("java.library.path"));
	     ret += formatInfoLine("VM Implementation Vendor", System.getProperty("java.vm.vendor"));
	     ret += formatInfoLine("VM Implementation Name", System.getProperty("java.vm.name"));
	     ret += formatInfoLine("VM Implementation Version", System.getProperty("java.vm.version"));
	     ret += formatInfoLine("VM Libraries Vendor", System.getProperty("java.specification.vendor"));
	     ret += formatInfoLine("VM Libraries Name", System.getProperty("java.specification.name"));
	     ret += formatInfoLine("VM Libraries Version", System.getProperty("java.specification.version"));
	     ret += formatInfoLine("VM Specification Vendor", System.getProperty("java.vm.specification.vendor"));
	     ret += formatInfoLine("VM Specification Name", System.getProperty("java.vm.specification.name"));
	     ret += formatInfoLine("VM Specification Version", System.getProperty("java.vm.specification.version"));
	     ret += formatInfoLine("System Class Path", System.getProperty("java.class.path"));
	     ret += formatInfoLine("File Separator", System.getProperty("file.separator"));
	     ret += formatInfoLine("Path Separator", System.getProperty("path.separator"));
	     ret += formatInfoLine("Base of non-absolute paths", System.getProperty("user.dir"));

	     return ret;
	  }

	  /**
	   * Formats a pubDate timestamp.
	   * @param pubDate the timestamp to format
	   * @return the formatted timestamp String
	   */
	  public static String formatDateTime(final Date pubDate) {

	     // Produces "<short weekday>, <date> | <time>". DateFormat.format with "E," yields the
	     // weekday and its comma, and the date and time parts follow the user's system formats
	     // through the activity.
	     String str = "";

	     str += DateFormat.format("E,", pubDate);

	     str += " " + DateFormat.getDateFormat(GarleRaActivity.getInstance()).format(pubDate);


	     str += " | " + DateFormat.getTimeFormat(GarleRaActivity.getInstance()).format(pubDate);


	     return str;
	  }

	  public static void logDebug(final String message) {

	     Log.d("officeapp", message);
	  }

	   public static String getResourceString(final int stringId) {

	     final Resources resources = GarleRaActivity.getInstance().getResources();

	     return resources.getString(stringId);
	  }

	  public static long getLongPreference(final String key) {

	     // Reads the default shared preferences of the activity; a missing key returns 0.
	     final Context context = GarleRaActivity.getInstance();

	     final android.content.SharedPreferences prefs =
	           android.preference.PreferenceManager.getDefaultSharedPreferences(context);

	     return prefs.getLong(key, 0);

	  }

	  public static void savePreferenceLong(final String key, final long value) {

	     // commit writes synchronously and its boolean result is not used; the other save methods
	     // do the same.
	     final android.content.SharedPreferences.Editor prefsEditor = getPreferencesEditor();

	     prefsEditor.putLong(key, Long.valueOf(value)).commit();

	  }

	  private static android.content.SharedPreferences.Editor getPreferencesEditor() {

	     // Each call gets a fresh editor, so every save method commits only its own single key.
	     final Context context = GarleRaActivity.getInstance();

	     final android.content.SharedPreferences prefs =
	           android.preference.PreferenceManager.getDefaultSharedPreferences(context);

	     return prefs.edit();
	  }

	  public static int getIntPreference(final String key) {

	     final Context context = GarleRaActivity.getInstance();

	     final android.content.SharedPreferences prefs =
	           android.preference.PreferenceManager.getDefaultSharedPreferences(context);

	     return prefs.getInt(key, 0);

	  }

	  public static void savePreferenceInt(final String key, final int value) {

	     final android.content.SharedPreferences.Editor prefsEditor = getPreferencesEditor();

	     prefsEditor.putInt(key, value).commit();

	  }

	  public static void savePreferenceBoolean(final String key, final boolean value) {

	     final android.content.SharedPreferences.Editor prefsEditor = getPreferencesEditor();

	     prefsEditor.putBoolean(key, value).commit();

	  }

	  /**
	   * defValue is returned when the key has never been stored.
	   */
	  public static boolean getBooleanPreference(final String key, final boolean defValue) {

	     final Context context = GarleRaActivity.getInstance();

	     final android.content.SharedPreferences prefs =
	           android.preference.PreferenceManager.getDefaultSharedPreferences(context);

	     return prefs.getBoolean(key, defValue);
	  }

	  public static String getLocalizedString(final int id) {

	     return GarleRaActivity.getInstance().getResourceString(id);
	  }

	  /**
	   * Creates a new unique temporary file with the given filename.
	   *
	   * @param filename the filename of the temp file
	   * @return the created temp file or null if it could not be created
	   * @throws IOException if creating temp file fails
	   */
	  public static File createTempFile(final String filename) throws IOException {

	     // Picks a directory name from 0 to 9999 under the cache directory; e.g. a random value of
	     // 0.4321 gives 4321. An existing writable directory with that name is reused.
	     final int directoryName = (int) (Math.random() * 10000);

	     final File baseDir = GarleRaActivity.getInstance().getCacheDir();

	     final File tempDir = new File(baseDir.getAbsolutePath() + "/" + directoryName);

	     boolean tempDirExists = false;

	     if (tempDir.canWrite())
	        tempDirExists = true;
	     else {

	        if (tempDir.mkdir())
	           tempDirExists = true;
	     }


	     File tempFile = null;

	     if (tempDirExists) {

	        tempFile = new File(tempDir, filename);

	        // createNewFile returns false when the file already exists, so a name collision in a
	        // reused directory yields null rather than the existing file.
	        if (!tempFile.createNewFile())
	           tempFile = null;
	     }

	     return tempFile;
	  }

	  public static InputMethodManager getInputMethodManager() {

	     final GarleRaActivity activity = GarleRaActivity.getInstance();

	     // Returns null when no activity instance exists or the service lookup gives nothing, so
	     // callers must check.
	     if (activity != null) {

	        final String service = Context.INPUT_METHOD_SERVICE;

	        final InputMethodManager serviceObject = (InputMethodManager) activity.getSystemService(service);

	        if (serviceObject != null)
	           return serviceObject;
	     }

	     return null;
	  }

	  /**
	   * Whether the help update check runs at the first idle; its preferences and the network are
	   * tested by the check itself (FullAppSpecifics.checkForHelpUpdate, HelpPdfUpdateChecker).
	   */
	  public static boolean isHelpUpdateCheckEnabled() {

	     return true;
	  }

	  public static boolean hasBuildFlag2() {

	     // Tests the bit of value 2 in MainGarleRaClass.buildType; e.g. buildType 0x8002 makes
	     // this and hasBuildFlag0x8000 true while hasBuildFlag8 is false.
	     return (garlera.applications.allmakers.MainGarleRaClass.buildType & 2) != 0;
	  }

	  private static boolean isIntelCpu() {

	     // Sources are tried in order: CPU_ABI, CPU_ABI2, os.arch and finally each value in
	     // /proc/cpuinfo. The method returns at the first one that starts with x86 or intel,
	     // ignoring case, and the length checks keep substring from throwing on short strings. For
	     // example x86_64 matches while armeabi-v7a does not.
	     boolean isIntelCpu = false;

	     final String cpuAbi1 = android.os.Build.CPU_ABI;

	     if (cpuAbi1 != null) {

	        final int cpuAbi1Length = cpuAbi1.length();

	        isIntelCpu = cpuAbi1Length >= 3 && cpuAbi1.substring(0, 3).equalsIgnoreCase("x86") || cpuAbi1Length >= 5
	              && cpuAbi1.substring(0, 5).equalsIgnoreCase("intel");

	        if (isIntelCpu) {
	           return isIntelCpu;
	        }
	     }

	     final String cpuAbi2 = android.os.Build.CPU_ABI2;

	     if (cpuAbi2 != null) {
	        final int cpuAbi2Length = cpuAbi2.length();

	        isIntelCpu = cpuAbi2Length >= 3 && cpuAbi2.substring(0, 3).equalsIgnoreCase("x86") || cpuAbi2Length >= 5
	              && cpuAbi2.substring(0, 5).equalsIgnoreCase("intel");

	        if (isIntelCpu) {
	           return isIntelCpu;
	        }
	     }

	     final String arch = System.getProperty("os.arch");

	     if (arch != null) {
	        final int archLength = arch.length();

	        isIntelCpu = archLength >= 3 && arch.substring(0, 3).equalsIgnoreCase("x86") || archLength >= 5
	              && arch.substring(0, 5).equalsIgnoreCase("intel");

	        if (isIntelCpu) {
	           return isIntelCpu;
	        }
	     }

	     try {
	        final File cpuinfofile = new File("/proc/cpuinfo");

	        if (cpuinfofile.exists()) {

	           final BufferedReader reader = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));

	           String line = "";

	           while ((line = reader.readLine()) != null && !isIntelCpu) {
	              // Each line is split at its first colon only and the trimmed right side is
	              // tested, so "abi : x86" matches through its value, while lines without a colon
	              // are skipped.
	              final String[] cpuLine = line.split(":", 2);

	              if (cpuLine != null && cpuLine.length > 1) {
	                 final String cpuValue = cpuLine[1].trim();

	                 if (cpuValue != null) {
	                    final int cpuValueLength = cpuValue.length();
	                    isIntelCpu = cpuValueLength >= 3 && cpuValue.substring(0, 3).equalsIgnoreCase("x86")
	                          || cpuValueLength >= 5 && cpuValue.substring(0, 5).equalsIgnoreCase("intel");

	                    if (isIntelCpu) {
	                       break;
	                    }

	                 }
	              }

	           }

	           reader.close();
	        }
	     } catch (final IOException e) {

	     }

	     return isIntelCpu;
	  }

	  public static void showNoArmWarning() {

	     // Defaults to true when never stored; the dialog appears only when this value is true and
	     // isIntelCpu reports an x86 or Intel CPU.
	     final boolean showWarning = AppUtils.getBooleanPreference("DO_NOT_SHOW_NO_ARM_CPU", true);

	     Log.d("arm", "showWarning= " + String.valueOf(showWarning));

	     if (showWarning) {

	        if (isIntelCpu()) {

	          NoneArmCpuDialog.showNoArmCpuDialog();
	        }
	     }
	  }

	/**
	 * Shows the already assembled message with highest possible priority.
	 *
	 * @param message The whole message to show in the alert dialog.
	 */
	public static void showMessage(final String message) {
		AppCommands.showAlert(0, 65584, "", message);
	}

	public static void showResourceMessage(final int stringId) {
		final Resources resources = GarleRaActivity.getInstance().getResources();
		final String message = resources.getString(stringId);

		if (message != null)
			AppUtils.showMessage(message);
	}



	  public static void openShopPage(final int language, String major, String minor) {
	     String url;
	     // Language 1 selects the German page parameter and any other value the English one. The
	     // query then carries a fixed ver, the device manufacturer, major.minor as rev and the
	     // model, all appended as plain text.
	     if (language==1)
	        url = "http://shop.vendor.example/hdbasic.php?lang=de";
	     else
	        url = "http://shop.vendor.example/hdbasic.php?lang=en";
	     url += "&ver=2015";
	     url += "&manufacturer=" + android.os.Build.MANUFACTURER;
	     url += "&rev=" + major + "." + minor;
	     url += "&device=" + android.os.Build.MODEL;
	     Log.d("shop", "url=" + url);
	     final Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW);
	     myIntent.setData(Uri.parse(url));
	     GarleRaActivity.getInstance().startActivity(myIntent);
	  }

	  public static File getHelpDirectory() {

	     final File helpDir = new File(MainGarleRaClass.getHomePath(), "help");

	     // The folder is created on first use with mkdir, which makes no parents, so the home path
	     // itself must already exist.
	     if (!helpDir.exists())
	        helpDir.mkdir();

	     return helpDir;
	  }

	  /**
	   * Write a byte[] to a file.
	   *
	   * @param bytes the byte[] to save
	   * @param targetFilename the name of the file
	   *
	   * @return true
	   * @throws IOException if writing the byte[] to the file failed.
	   */
	  public static boolean writeBytes(final byte[] bytes, final File targetFilename) throws IOException {

	     // Any existing file is overwritten; the method returns true or throws, never false.
	     final FileOutputStream fileOutput = new FileOutputStream(targetFilename);

	     fileOutput.write(bytes);

	     fileOutput.close();

	     return true;
	  }

	  public static void openUrl(final Context context, final String address) {

	     // Set until the user comes back to the activity (GarleRaActivity.onResume resets it).
	     if (urlLaunching) {


	        return;
	     }

	     // The flag is set before the handler query, so it stays true even when no handler is
	     // found and only the message is shown.
	     urlLaunching = true;

	     Uri myWebUri;

	     final String normalizedAddress = address.toLowerCase(Locale.getDefault());

	     if (normalizedAddress.startsWith("http://") || normalizedAddress.startsWith("https://")
	         || normalizedAddress.startsWith("market://"))
	        myWebUri = Uri.parse(address);
	     else
	        myWebUri = Uri.parse("http://" + address);

	     final Intent myIntent = new Intent(Intent.ACTION_VIEW, myWebUri);

	     final PackageManager packageManager = context.getPackageManager();
	     final List<ResolveInfo> list = packageManager.queryIntentActivities(myIntent, 0);

	     // With no activity able to handle the intent, showMessage is called with an empty string
	     // instead of starting anything.
	     if (list.size() == 0)


	        AppUtils.showMessage("");
	     else
	        context.startActivity(myIntent);
	  }

	  public static void sharePdf(File pdfFile, final String packageName) {




	     final Intent myIntent = new Intent();


	     // A file whose absolute path does not contain the home path is first copied into
	     // home/Temp under its name plus .pdf, and the copy is what gets shared. For example,
	     // report becomes report.pdf and a.pdf becomes a.pdf.pdf.
	     if (!pdfFile.getAbsolutePath().contains(MainGarleRaClass.getHomePath())) {

	        final File tempPdfDir = new File(MainGarleRaClass.getHomePath(), "Temp");

	        if (!tempPdfDir.exists()) {

	           tempPdfDir.mkdirs();
	        }

	        final File newFile = new File(tempPdfDir, pdfFile.getName() + ".pdf");

	        try {
	           copyFile(pdfFile, newFile);
	        } catch (final IOException e1) {

	           // When copying fails, nothing is shared.
	           Log.d("getPDFViewers", "Failed to print");
	           return;
	        }

	        pdfFile = newFile;
	     }

	     // A null packageName leaves the target open, so the chooser lists every app that accepts
	     // the send; otherwise only that package is offered.
	     if (packageName != null)
	        myIntent.setPackage(packageName);

	     myIntent.setAction(Intent.ACTION_SEND);

	     myIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));

	     myIntent.setType("application/pdf");

	     Log.d("getPDFViewers", "OpenUrl:" + myIntent);

	     // The chooser is titled with the file name and started from the activity instance.
	     final Intent choser = Intent.createChooser(myIntent, pdfFile.getName());

	     GarleRaActivity.getInstance().startActivity(choser);

	  }

	  public static void openPdf(final File pdfFile) {




	     final Intent myIntent = new Intent();

	     myIntent.setAction(android.content.Intent.ACTION_VIEW);

	     myIntent.setDataAndType(android.net.Uri.fromFile(pdfFile), "application/pdf");

	     // Offers the viewers for the file URI through a chooser titled with the pdfChooserTitle
	     // string.
	     final Intent choser = Intent.createChooser(myIntent,
	                                                GarleRaActivity.getInstance().getString(StringIds.pdfChooserTitle));

	     GarleRaActivity.getInstance().startActivity(choser);

	  }

	  private static void copyFile(final File sourceFile, final File destFile) throws IOException {

	     final InputStream fileStream = new FileInputStream(sourceFile);
	     OutputStream outputStream = null;

	     try {
	        outputStream = new FileOutputStream(destFile);

	        // Copies in 1024-byte chunks until read returns -1. The finally block closes the input
	        // and, if it was opened, the output, even when a write throws.
	        final byte[] buffer = new byte[1024];
	        int length;

	        while ((length = fileStream.read(buffer)) > 0) {
	           outputStream.write(buffer, 0, length);
	        }
	     } finally {
	        fileStream.close();
	        if (outputStream != null)
	           outputStream.close();
	     }

	  }

	  public static String[] getPdfViewerApps() {

	     final PackageManager packageManager = GarleRaActivity.getInstance().getPackageManager();

	     final Intent pdfIntent = new Intent();

	     pdfIntent.setAction(Intent.ACTION_SEND);

	     // set type for the intent

	     pdfIntent.setType("application/pdf");

	     // Lists the apps that accept ACTION_SEND with the PDF type, each as "label/package", in
	     // the order queryIntentActivities returns them.
	     final List<ResolveInfo> list = packageManager.queryIntentActivities(pdfIntent, 0);

	     final String[] packages = new String[list.size()];

	     int i = 0;

	     for (final ResolveInfo resolveInfo : list) {

	        final ActivityInfo info = resolveInfo.activityInfo;

	        packages[i] = info.loadLabel(packageManager).toString() + "/" + info.packageName;

	        Log.d("bbDebug", "label and package: " + packages[i]);
	        i++;
	     }

	     // On API 19 and higher, an extra entry built from the pdfViewerLabel and pdfViewerPackage
	     // strings goes in at index 0, so two found apps give three entries.
	     if (android.os.Build.VERSION.SDK_INT >= 19) {

	        final String[] packagesNew = new String[packages.length + 1];

	        System.arraycopy(packages, 0, packagesNew, 1, packages.length);

	        packagesNew[0] = GarleRaActivity.getInstance().getResourceString(StringIds.pdfViewerLabel) + "/"
	                         + GarleRaActivity.getInstance().getResources().getString(StringIds.pdfViewerPackage);

	        return packagesNew;

	     }

	     return packages;
	  }

	  public static boolean isNetworkConnected() {

	     final ConnectivityManager connMgr =
	           (ConnectivityManager) GarleRaActivity.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

	     final NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();


	     // A null NetworkInfo, meaning no active network, counts as not connected.
	     if (networkInfo != null && networkInfo.isConnected())
	        return true;


	     return false;
	  }

	  public static boolean isTablet() {

	     final Resources resources = GarleRaActivity.getInstance().getResources();

	     final int screenSize = resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

	     boolean xlargeScreen = false;

	     // The size bits are compared as an ordered value, so both large and xlarge layouts count
	     // as tablets, while normal and small do not.
	     if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE)
	        xlargeScreen = true;

	     return xlargeScreen;
	  }

	  public static String toBackupName(final String filename) {

	     // Replaces everything after the last dot with bak. For example, notes.txt gives
	     // notes.bak, a.b.c gives a.b.bak and .profile gives .bak, while a name without a dot,
	     // such as readme, gets .bak appended.
	     final int pointIndex = filename.lastIndexOf('.');

	     if (pointIndex != -1)
	        return filename.substring(0, pointIndex + 1) + "bak";
	     else
	        return filename + ".bak";

	  }

	  public static boolean isPortrait() {

	     final Resources resources = GarleRaActivity.getInstance().getResources();

	     final Configuration config = resources.getConfiguration();

	     final int orientation = config.orientation;

	     // Any orientation other than portrait, including undefined, returns false.
	     return orientation == Configuration.ORIENTATION_PORTRAIT;

	  }

	  public static void logIfDebugBuild() {

	     // Only when bit 0x8000 of buildType is set does this log and show a dialog reading debug.
	     if (hasBuildFlag0x8000()) {
	        Log.d("dev debug", "debug message");
	        showMessage("debug");
	     }
	  }

	  public static boolean hasBuildFlag0x8000() {

	     return (garlera.applications.allmakers.MainGarleRaClass.buildType & 0x8000) != 0;
	  }

	  public static boolean deleteRecursively(final File file) {

	     if (file == null)
	        return false;

	     // listFiles gives null for a plain file or an unreadable folder, so those return false.
	     // The folder passed in is emptied but never deleted itself.
	     final File[] filesInDirectory = file.listFiles();

	     if (filesInDirectory == null)
	        return false;

	     boolean successfullyDeleted = true;

	     for (final File fileToDelete : filesInDirectory) {
	        if (fileToDelete.isDirectory()) {
	           // The recursive result is not used; a subfolder counts as deleted only if its own
	           // delete call below succeeds after it was emptied.
	           deleteRecursively(fileToDelete);
	        }

	        // Because && short-circuits, entries after the first failed delete are not deleted,
	        // though subfolders are still emptied by the recursion above.
	        if (successfullyDeleted && fileToDelete.delete()) {
	           successfullyDeleted = true;
	        } else {
	           successfullyDeleted = false;
	        }
	     }

	     return successfullyDeleted;
	  }

	  public static Point getScreenSize() {

	     final android.graphics.Point size = new android.graphics.Point(0, 0);
	     final WindowManager w = (WindowManager) GarleRaActivity.getInstance().getSystemService(Context.WINDOW_SERVICE);
	     // getSize fills the Point in place with the default display's width in x and height in y,
	     // in pixels.
	     w.getDefaultDisplay().getSize(size);

	     return size;
	  }

	  public static boolean hasNoBuildFlag8() {

	     // Exact complement of hasBuildFlag8; a buildType of 8 or 12 gives false here.
	     return (garlera.applications.allmakers.MainGarleRaClass.buildType & 8) == 0;
	  }

	  public static boolean hasBuildFlag8() {

	     return (garlera.applications.allmakers.MainGarleRaClass.buildType & 8) != 0;
	  }

	  public static boolean hasKeyboard() {

	     final Configuration configuration = garlera.applications.allmakers.MainGarleRaClass.thisClass
	                                            .getResources().getConfiguration();

	     // Only KEYBOARD_NOKEYS counts as no keyboard, so an undefined keyboard type returns true.
	     // The configuration comes from MainGarleRaClass.thisClass rather than the activity
	     // instance.
	     return (configuration.keyboard != Configuration.KEYBOARD_NOKEYS);
	  }

	  public static List<String> getFallbackFontList() {

	     final List<String> fallbackFonts = new ArrayList<String>();

	     final String xmlFileName = "/system/etc/fallback_fonts.xml";

	     InputStream is = null;

	     NodeList nodes;

	     final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

	     try {
	        final DocumentBuilder builder = factory.newDocumentBuilder();

	        final File xmlFile = new File(xmlFileName);

	        is = new FileInputStream(xmlFile);

	        final Document document = builder.parse(is);

	        final Element root = document.getDocumentElement();

	        // Each file element in the parsed system font list becomes one entry, made of a
	        // one-letter region, the system fonts folder and the element's first child text.
	        nodes = root.getElementsByTagName("file");

	        for (int i = 0; i < nodes.getLength(); i++) {

	           final Element fontElement = (Element) nodes.item(i);

	           final Node node = fontElement.getFirstChild();
	           final String fontName = node.getNodeValue();
	           String fontRegion = fontElement.getAttribute("lang");

	           // lang zh-Hans maps to S, zh-Hant to C, ja to J, ko to K, thai to T and any other
	           // string to U, while null gives D. For example, lang ja with the text Example.ttf
	           // yields J/system/fonts/Example.ttf.
	           if (fontRegion != null) {

	              if (fontRegion.equals("zh-Hans"))
	                 fontRegion = "S";
	              else if (fontRegion.equals("zh-Hant"))
	                 fontRegion = "C";
	              else if (fontRegion.equals("ja"))
	                 fontRegion = "J";
	              else if (fontRegion.equals("ko"))
	                 fontRegion = "K";
	              else if (fontRegion.equals("thai"))
	                 fontRegion = "T";
	              else
	                 fontRegion = "U";

	           } else
	              fontRegion = "D";

	           fallbackFonts.add(fontRegion + "/system/fonts/" + fontName);
	        }
	     } catch (final ParserConfigurationException e) {

	     } catch (final SAXException e) {

	     } catch (final IOException e) {

	     } finally {

	        if (is != null)
	           try {
	              is.close();
	           } catch (final IOException e) {
	           }
	     }

	     return fallbackFonts;
	  }

	  public static boolean hasSpellDownloadStatus() {

	     // The home path is joined to spell with no separator in between, so it must already end
	     // in one for this to name the spell folder.
	     final String languageDirName = MainGarleRaClass.getHomePath() + "spell" + "/";

	     final File languageDirFile = new File(languageDirName);

	     if (languageDirFile.exists()) {

	        final File[] files = languageDirFile.listFiles();

	        for (final File file : files) {

	           final String name = file.getAbsolutePath();

	           // Returns true at the first entry whose path ends in zip.status; a missing folder,
	           // or one with no such entry, gives false.
	           if (name.endsWith("zip.status"))
	              return true;
	        }

	     }

	     return false;
	  }

	  public static GarleRaActivity getActivity() {

	     return GarleRaActivity.getInstance();
	  }

	  static {
		  // Runs once when the class loads. urlLaunching, declared below, may be assigned here
		  // because a plain assignment to a later static field is allowed, and since that field
		  // has no initializer of its own it keeps this false.
		  countryCodes = new CountryCodeMap();
		  stringCache = new HashMap<String ,String>();
		  urlLaunching = false;
	  }


	  public static boolean urlLaunching;


}
