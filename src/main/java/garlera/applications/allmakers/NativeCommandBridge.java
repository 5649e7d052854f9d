/*
 * Carries commands between the native library and the Android side, and sends results back through
 * MainGarleRaClass.libIO. pumpPendingUi calls pollCommands, which reads each queued message into
 * MainGarleRaClass.smDataGlobal. The dword at offset 0 of a message is its command code, and
 * handleCommand dispatches on it. Fields sit at fixed byte offsets, text is UTF-16LE, and most
 * replies start by copying the dword at offset 4 of the request. The preference helpers store byte
 * arrays as strings in SharedPreferences named after a package; they back the clip slots, the "K"
 * keyed values and "dllinfo". Static state in MainGarleRaClass (frameView, jcRect, waitDlg,
 * aScroller) is shared with the rest of the program.
 */
package garlera.applications.allmakers;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Scroller;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Currency;
import java.util.Locale;
import java.util.Objects;

import garlera.applications.filemanager.FileBrowserFragment;

/**
 * Instances are handed to CollationComparator and WaitDialogCancelListener, so the instance
 * methods need an object even though the only field is static.
 */
public final class NativeCommandBridge {
  // The play-tone command's generator, created once and kept: a new tone replaces the one playing
  private static ToneGenerator toneGen;

  // Removes all stored clipboard slots. "SMCLIPE" holds a magic header followed by the slot count.
  public static void clearClipSlots() {
      // kind records where the slot count came from: 0 for nothing found, 1 for a full "SMCLIP0"
      // message, 2 for a valid "SMCLIPE" header.
      byte[] bytes;
      int i;
      int kind;
      kind = 0;
      // "SMCLIP0" is checked first. When it exists it is a whole stored message (see command 20),
      // and its dword at offset 12 serves as the slot count.
      bytes = readPrefBytes(null, "SMCLIP0", false);
      if (bytes != null) {
          kind = 1;
      }
      else {
          bytes = readPrefBytes(null, "SMCLIPE", false);
          if (bytes != null) {
              // All three header dwords must match the values that command 0x13 writes. A record
              // that fails this check is deleted at once and treated as absent.
              if (MainGarleRaClass.getDword(bytes, 0) == 1193046 && MainGarleRaClass.getDword(bytes, 4) == 7903932 && MainGarleRaClass.getDword(bytes, 8) == 3567) {
                  kind = 2;
              }
              else {
                  storePrefBytes(null, "SMCLIPE", null, false);
                  bytes = null;
                  kind = 0;
              }
          }
          else {
              bytes = null;
              kind = 0;
          }
      }
      if (bytes != null) {
          // Reads the dword at offset 12 of whichever record was found. Slots 1 through that
          // number are removed, and a value of zero or less removes none.
          i = MainGarleRaClass.getDword(bytes, 12);
          // The slot removals pass FASTCOMMIT, which chooses apply (asynchronous) or commit, while
          // the index records below are removed with a blocking commit.
          for(int i2 = 1; i2 <= i; i2++) storePrefBytes(null, "SMCLIP" + i2, null, MainGarleRaClass.FASTCOMMIT);
      }
      // The index record is deleted only after the slots it counts, so it still names them if the
      // loop is cut short.
      if (kind == 1) {
          storePrefBytes(null, "SMCLIP0", null, false);
      }
      else if (kind == 2) {
          storePrefBytes(null, "SMCLIPE", null, false);
      }
  }

    /**
     * Turns the bytes into a string with AndroidVersionClass.bytesToString and writes it under
     * key. A null array removes the key instead of storing anything. The preferences file name is
     * the package name: pkg when given, otherwise this app's own package.
     */
    public static void storePrefBytes(String pkg, String key, byte[] bytes, boolean fastCommit) {
        String packagename = pkg != null ? pkg : GarleRaActivity.getInstance().getPackageName();
        String str = null;
        if (bytes != null) {
            str = AndroidVersionClass.bytesToString(bytes);
        }
        SharedPreferences sharedPreferences;
        SharedPreferences.Editor edit;
        try {
            // For another package, its context is opened with CONTEXT_IGNORE_SECURITY and its own
            // preference file is used. If that package is not installed, NameNotFoundException is
            // caught and nothing is written.
            if (pkg != null) {
                sharedPreferences = GarleRaActivity.getInstance().createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY)
                        .getSharedPreferences(packagename, Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
            }
            else {
                sharedPreferences = GarleRaActivity.getInstance()
                        .getSharedPreferences(packagename, Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
            }
            edit = sharedPreferences.edit();
            if (str != null) {
                edit.putString(key, str);
            }
            else {
                edit.remove(key);
            }
            // apply returns at once and writes in the background, while commit blocks until the
            // value is on disk. Callers pick with fastCommit.
            if (fastCommit) {
                edit.apply();
            }
            else {
                edit.commit();
            }
        }
        catch (PackageManager.NameNotFoundException exc) {
        }
        // Runs after every call, including one whose write was skipped.
        System.gc();
    }

    // With withHeader set, the result starts with four free bytes and is never null.
    public static byte[] readPrefBytes(String pkg, String key, boolean withHeader) {
        // A missing key and a package that cannot be found both read as "". The header form then
        // gives four zero bytes and the plain form gives null.
        String value;
        String packname = pkg != null ? pkg : GarleRaActivity.getInstance().getPackageName();
        SharedPreferences sharedPreferences;
        try {
            if (pkg != null) {
                sharedPreferences = GarleRaActivity.getInstance().createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY)
                        .getSharedPreferences(packname, Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
            }
            else {
                sharedPreferences = GarleRaActivity.getInstance()
                        .getSharedPreferences(packname, Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
            }
            // The same file naming as storePrefBytes is used here, so values written there are
            // read back under the same package and key.
            value = sharedPreferences.getString(key, "");
        }
        catch (PackageManager.NameNotFoundException exc) {
            value = "";
        }
        byte[] bytes;
        if (value.compareTo("") == 0) {
            if (withHeader) {
                bytes = new byte[4];
            }
            else {
                bytes = null;
            }
        }
        else if (withHeader) {
            bytes = AndroidVersionClass.stringToBytes(value);
            // The four leading bytes stay zero for callers to overwrite with putDword, as commands
            // 0x3d and 0x3f do. A stored value of 6 bytes becomes a 10-byte array with the data at
            // offsets 4 to 9.
            byte[] result = new byte[bytes.length+4];
            System.arraycopy(bytes, 0, result, 4, bytes.length);
            bytes = result;
        }
        else {
            bytes = AndroidVersionClass.stringToBytes(value);
        }
        return bytes;
    }

  private static String getDeviceIdentifier() {
    String device = null;
    // The API level comes from parsing the string Build.VERSION.SDK.
    int apiLevel = Integer.parseInt(Build.VERSION.SDK);
    // Levels above 8 read ANDROID_ID from Settings.Secure and levels below 3 read it from
    // Settings.System. Levels 3 to 8 skip both and go straight to the telephony lookup.
    if (apiLevel > 8) {
        device = Settings.Secure.getString(AppUtils.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    else if (apiLevel < 3) {
        device = Settings.System.getString(AppUtils.getActivity().getContentResolver(), Settings.System.ANDROID_ID);
    }
    // The telephony device id is only a fallback. Any exception there, such as a denied
    // permission, leaves device as it was, so the method can return null.
    if (device == null) {
      try {
        TelephonyManager manager = (TelephonyManager) AppUtils.getActivity()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = manager.getDeviceId();
        device = deviceId == null ? device : deviceId;
      }
      catch (Exception exc) {
      }
    }
    return device;
  }

  // Builds the collation weights of the current language for the native side.
  // Layout: table size (3584), language length, language (UTF-16LE), then 1792 16-bit weights.
  private void buildCollationTable() {
      String language;
      File lcmp;
      FileInputStream tableStream = null;
      byte[] bytes;
      int nameLength;
      byte[] lcmpLanguageNameBuffer;
      language = Locale.getDefault().getLanguage();
      // A cached table is accepted only when its stored language name equals the current language.
      // In that case the pass command is sent with length 0 and no data, and the rebuild is
      // skipped.
      if(MainGarleRaClass.thisClass.ProgramDirFileExists("lcmptable.dat")) {
          lcmp = new File(AppUtils.getActivity().getFilesDir().getAbsolutePath(), "lcmptable.dat");
          try {
              tableStream = new FileInputStream(lcmp);
              bytes = new byte[8];
              // The first dword of the 8-byte header (the table size) is read but not used. The
              // second gives the byte length of the language name that follows.
              if(tableStream.read(bytes) == bytes.length) {
                  MainGarleRaClass.getDword(bytes, 0);
                  nameLength = MainGarleRaClass.getDword(bytes, 4);
                  lcmpLanguageNameBuffer = new byte[nameLength];
                  // A short read or a different language falls through to the rebuild below. The
                  // cached file is closed in the finally block on every path.
                  if(tableStream.read(lcmpLanguageNameBuffer) == lcmpLanguageNameBuffer.length && language.compareTo(new String(lcmpLanguageNameBuffer, "UTF-16LE")) == 0) {
                      MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_DATA_LOCSTRINGSORDER_PASS, 0, null);
                      return;
                  }
              }
          }
          catch(IOException exc) {
          }
          finally {
              try {
                  if(tableStream != null) tableStream.close();
              }
              catch(IOException exc) {
              }
          }
      }
      try {
          // There is one candidate per 16-bit code below 1792. Only 1472 of them are filled: 560
          // from 32 to 591 and 912 from 880 to 1791.
          String[] strings = new String[1792];
          byte[] twobytes = new byte[2];
          int count = 0;
          // only the Latin and the Greek to Arabic ranges are weighted
          for(int i = 0; i < 1792; i++) {
              if(i >= 32 && i <= 591 || i >= 880 && i <= 1791) {
                  twobytes[0] = (byte)(i&255);
                  twobytes[1] = (byte)(i>>8);
                  // Each candidate is a one-character string built from the code's low and high
                  // bytes.
                  strings[count] = new String(twobytes, "UTF-16LE");
                  count++;
              }
          }
          String base[] = new String[count];
          System.arraycopy(strings, 0, base, 0, count);
          Collator collator = Collator.getInstance();
          // Strength 3 is Collator.IDENTICAL, so strings differ unless they are identical at every
          // level.
          collator.setStrength(3);
          Arrays.sort(base, new CollationComparator(this, collator));
          int weight[] = new int[count];
          int chars[] = new int[count];
          // Weights are dense ranks over the sorted list. The first character gets 1, and each
          // next one gets the same weight when the collator finds it equal to its predecessor,
          // otherwise one more.
          weight[0] = 1;
          twobytes = base[0].getBytes("UTF-16LE");
          int higher = 1;
          // The code unit is rebuilt from the UTF-16LE bytes so that each weight can be stored at
          // that code's index.
          chars[0] = (twobytes[0]&255) | ((twobytes[1]&255)<<8);
          for(int i = 1; i < count; i++) {
              if(collator.compare(base[i-1], base[i]) < 0) {
                  higher++;
              }
              weight[i] = higher;
              twobytes = base[i].getBytes("UTF-16LE");
              chars[i] = (twobytes[0]&255) | ((twobytes[1]&255)<<8);
          }
          int table[] = new int[1792];
          for(int i = 0; i < count; i++) {
              // Codes outside the weighted ranges (below 32, 592 to 879) keep weight 0 in the
              // table.
              table[chars[i]] = weight[i];
          }
          twobytes = language.getBytes("UTF-16LE");
          // Size is 8 header bytes, then the name, then 3584 bytes (1792 weights of 2 bytes each).
          // For "en" the name takes 4 bytes, giving 3596.
          bytes = new byte[3584 + twobytes.length + 8];
          System.arraycopy(twobytes, 0, bytes, 8, twobytes.length);
          MainGarleRaClass.putDword(bytes, 0, 3584);
          MainGarleRaClass.putDword(bytes, 4, twobytes.length);
          int position = 8 + twobytes.length;
          for(int i = 0; i < 1792; i++) {
              // Each weight is written low byte first. The largest possible rank, 1472, fits in 16
              // bits.
              bytes[position++] = (byte)(table[i]&255);
              bytes[position++] = (byte)(table[i]>>8);
          }
          // higher is reused here to hold the total byte length for the pass call.
          higher = bytes.length;
          MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_DATA_LOCSTRINGSORDER_PASS, higher, bytes);
      }
      catch(UnsupportedEncodingException exc) {
          MainGarleRaClass.endit(0, 55);
      }
      catch(OutOfMemoryError exc) {
          MainGarleRaClass.endit(0, 65316);
      }
  }

  /**
   * Returns -1 once terminated or when pollCommands asks to stop. Otherwise the result is
   * pollCommands' value, set to 1 whenever one of the deferred steps below did something.
   */
  public final int pumpPendingUi(boolean allowUi) {
      PendingSaveRequest req;
      if(MainGarleRaClass.terminated) {
          return -1;
      }
      int result = pollCommands();
      if(result != -1) {
          if(MainGarleRaClass.callGenericLateResize) {
              if(MainGarleRaClass.apc != null) {
                  // The late-resize step replaces result with apc's item count for
                  // APPSPECIFIC_LATERESIZE. The flag is cleared even when apc is null.
                  result = MainGarleRaClass.apc.getItemCount(MainGarleRaClass.APPSPECIFIC_LATERESIZE);
              }
              MainGarleRaClass.callGenericLateResize = false;
          }
          if(MainGarleRaClass.ToggleFullScreen(true, true)) {
              result = 1;
          }
          // Bit 32 of jcOnFlags expires 500 ms after jcOnTimer, or at once when uptime is below
          // the stored time. The bit is cleared with -33 (all bits but 32) and the caret area is
          // redrawn.
          if((MainGarleRaClass.jcOnFlags & 32) != 0 && (android.os.SystemClock.uptimeMillis() > MainGarleRaClass.jcOnTimer + 500 || SystemClock.uptimeMillis() < MainGarleRaClass.jcOnTimer)) {
              MainGarleRaClass.jcOnFlags &= -33;
              MainGarleRaClass.frameView.invalidateArea(MainGarleRaClass.jcRect.left, MainGarleRaClass.jcRect.top, MainGarleRaClass.jcRect.right, MainGarleRaClass.jcRect.bottom);
              result = 1;
          }
          if(MainGarleRaClass.frameView.updateTouchMode()) {
              // A change in touch mode only sets bUpdateHwConfig. The configuration is sent by the
              // next block once appRunStatus is past APPINIT_AFTERDWINIT, so until then the flag
              // stays set and is retried on later pumps.
              MainGarleRaClass.bUpdateHwConfig = true;
              result = 1;
          }
          if(MainGarleRaClass.bUpdateHwConfig && MainGarleRaClass.appRunStatus > MainGarleRaClass.APPINIT_AFTERDWINIT) {
              MainGarleRaClass.bUpdateHwConfig = false;
              MainGarleRaClass.frameView.sendTouchConfiguration(false, null);
              result = 1;
          }
          // setFocusDelayed holds an uptime stamp. Focus is restored when apc is not active and
          // either UI work is allowed or more than 500 ms have passed since the stamp.
          if(MainGarleRaClass.setFocusDelayed != 0 && !MainGarleRaClass.apc.isActive() && (allowUi || android.os.SystemClock.uptimeMillis() - MainGarleRaClass.setFocusDelayed > 500)) {
              MainGarleRaClass.onWindowFocusChangedKernel(true);
              MainGarleRaClass.setFocusDelayed = 0;
              result = 1;
          }
          if(GarleRaActivity.laterUpload != null) {
              // requireNonNull throws if there is no activity. laterUpload is cleared before the
              // upload starts, so one request is handled once even if the upload fails.
              req = new PendingSaveRequest(Objects.requireNonNull(AppUtils.getActivity()), GarleRaActivity.laterUpload);
              GarleRaActivity.laterUpload = null;
              // A request without a name or value shows an error message instead, and still counts
              // as a change.
              if(req.name != null && req.value != null) {
                  req.activity.uploadFile(req.name, req.value, req.checked);
                  result = 1;
              }
              else {
                  AppUtils.showMessage("Error: Want to save unknown file.");
                  result = 1;
              }
          }
          // The filename is taken and the field cleared before isDownloading is set and the file
          // manager starts the download.
          if(GarleRaActivity.laterIFilename != null) {
              String filename = GarleRaActivity.laterIFilename;
              GarleRaActivity.laterIFilename = null;
              FileBrowserFragment.isDownloading = true;
              AppUtils.getActivity().getFileManager().downloadFile(filename);
              result = 1;
          }
      }
      return result;
  }

    /**
     * buffer holds the whole message with the command code at offset 0, and length is its size. A
     * false return makes pollCommands return -1. Every case that breaks ends with apc.handleData,
     * whose result is returned.
     */
    public final boolean handleCommand(int type, int length, byte[] buffer, boolean allowUi) {
        switch (type)
        {
            case 0x10:
            case 0x11: { // total or available memory
                // Reply layout: the request's dword at offset 4, then the memory value as a dword.
                byte[] reply = new byte[8];
                MainGarleRaClass.putDword(reply, 0, MainGarleRaClass.getDword(buffer, 4));
                if (type == 16) {
                    MainGarleRaClass.putDword(reply, 4, MainGarleRaClass.GetTotalRam());
                } else {
                    final ActivityManager activityManager = (ActivityManager) AppUtils.getActivity().getSystemService(
                            Context.ACTIVITY_SERVICE);
                    final ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
                    activityManager.getMemoryInfo(memInfo);
                    // Clamped to Integer.MAX_VALUE so the cast to int stays positive. For example,
                    // 3 GiB of free memory is reported as 2147483647.
                    if(memInfo.availMem > 2147483647L) memInfo.availMem = 2147483647L;
                    MainGarleRaClass.putDword(reply, 4, (int) memInfo.availMem);
                }
                MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_DATA_RESPONSEVALUE, reply.length, reply);
                break;
            }
            case 0x12: // clear stored clip slots
                clearClipSlots();
                break;
            case 0x13: { // store a clip data slot
                // The slot number is the dword at offset 4. The whole message, header included, is
                // stored as "SMCLIP" plus that number.
                int slot = MainGarleRaClass.getDword(buffer, 4);
                storePrefBytes(null, "SMCLIP" + slot, buffer, MainGarleRaClass.FASTCOMMIT);
                // The index is rewritten on every store: the three header dwords, then this slot
                // number. clearClipSlots later removes slots 1 up to the number written last.
                byte[] header = new byte[12+4];
                MainGarleRaClass.putDword(header, 0, 1193046);
                MainGarleRaClass.putDword(header, 4, 7903932);
                MainGarleRaClass.putDword(header, 8, 3567);
                MainGarleRaClass.putDword(header, 12, slot);
                storePrefBytes(null, "SMCLIPE", header, false);
                break;
            }
            case 20: { // publish clip data to the system clipboard
                // The full message becomes "SMCLIP0" and "SMCLIPE" is dropped. clearClipSlots then
                // takes its count from dword 12 of this message.
                storePrefBytes(null, "SMCLIP0", buffer, false);
                storePrefBytes(null, "SMCLIPE", null, false);
                Uri uri = Uri.parse("smdata://" + GarleRaActivity.getInstance().getPackageName());
                String clipbrd;
                // A non-zero dword at offset 16 also attaches the current plain text. text/plain
                // is listed in the description only when that text was found.
                if(MainGarleRaClass.getDword(buffer, 16) != 0) {
                    clipbrd = MainGarleRaClass.GetClipBoardStringIfAny();
                } else clipbrd = null;
                ClipDescription clip;
                if(clipbrd != null) {
                    clip = new ClipDescription(AppCommands.getTitle(), new String[]{"text/plain", "data/smdata"});
                } else clip = new ClipDescription(AppCommands.getTitle(), new String[]{"data/smdata"});
                // The item carries the text (possibly null) and a smdata URI whose authority is
                // this package's name.
                ClipData clipData = new ClipData(clip, new ClipData.Item(clipbrd, null, uri));
                MainGarleRaClass.clipBoard.setPrimaryClip(clipData);
                break;
            }
            case 21: { // play tone
                int tone = 0;
                // Created on first use, on STREAM_MUSIC at maximum volume.
                if(toneGen == null) toneGen = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
                // The dword at offset 4 picks a ToneGenerator constant: 16, 32, 48 and 64 map to
                // 1, 15, 12 and 7, and any other value maps to 4.
                switch(MainGarleRaClass.getDword(buffer, 4)) {
                    case 16: tone = 1; break;
                    case 32: tone = 15; break;
                    case 48: tone = 12; break;
                    case 64: tone = 7; break;
                    default: tone = 4; break;
                }
                // The dword at offset 8 is passed as the tone's duration in milliseconds.
                toneGen.startTone(tone, MainGarleRaClass.getDword(buffer, 8));
                break;
            }
            case (0x16): // close application
                // Blocks this thread, polling the native run status and sleeping between polls,
                // until it reports APPINIT_AFTERCFINISH. Then endit is called with the dword at
                // offset 4.
                while(MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_GETVOLATILE_RUNSTATUS, 0, null) != MainGarleRaClass.APPINIT_AFTERCFINISH) {
                    MainGarleRaClass.SleepIfNeeded();
                }
                MainGarleRaClass.endit(MainGarleRaClass.getDword(buffer, 4), 0);
                return false;
            case 0x17: { // configure the keyboard input type
                // clear class and cap/number flags, always multi-line (0x20000)
                int inputType = MainGarleRaClass.frameView.getInputType() & ~0x700f | 0x20000;
                if((buffer[4]&8) != 0) inputType = inputType | 0x4000; // capitalize sentences
                // The low three bits of byte 4 choose the keyboard. Values 0, 1, 6 and 7 fall to
                // plain text.
                switch(buffer[4]&7) {
                    case 2: // number
                        MainGarleRaClass.frameView.setInputType(inputType | 2);
                        break;
                    case 3: // signed number
                        MainGarleRaClass.frameView.setInputType(inputType | 2 | 0x1000);
                        break;
                    case 4: // signed decimal number
                        MainGarleRaClass.frameView.setInputType(inputType | 2 | 0x1000 | 0x2000);
                        break;
                    case 5: // text, but a signed decimal keyboard
                        // The input type is set to text first and then overridden with a numeric
                        // raw type. The current text buffer is then set again on the view.
                        MainGarleRaClass.frameView.setInputType(inputType | 1);
                        MainGarleRaClass.frameView.setRawInputType(inputType | 2 | 0x1000 | 0x2000);
                        MainGarleRaClass.frameView.setText(MainGarleRaClass.frameView.getTextBuffer());
                        break;
                    default: // text
                        MainGarleRaClass.frameView.setInputType(inputType | 1);
                        break;
                }
                break;
            }
            case 0x18: {
                // Layout: dwords at offsets 4 and 8, then the name up to the end of the message.
                // The name is decoded with the platform default charset, not UTF-16LE.
                int nameLength = length - 12;
                int first = MainGarleRaClass.getDword(buffer, 4);
                int second = MainGarleRaClass.getDword(buffer, 8);
                byte[] name = new byte[nameLength];
                System.arraycopy(buffer, 12, name, 0, nameLength);
                MainGarleRaClass.SendAssets(new String(name), first, second);
                break;
            }
            case 0x19: {
                // Layout: handle at offset 4, then the name up to the end, decoded with the
                // default charset.
                int nameLength = length - 8;
                int handle = MainGarleRaClass.getDword(buffer, 4);
                byte[] name = new byte[nameLength];
                System.arraycopy(buffer, 8, name, 0, nameLength);
                MainGarleRaClass.SendAssetsHandle(new String(name), handle);
                break;
            }
            case 0x1a: // startup
                try {
                    // Layout: control flags at offset 8, assets path in UTF-16LE from offset 12 to
                    // the end. The steps below send paths and device data in a fixed order before
                    // the final reply.
                    MainGarleRaClass.clientControlFlags = MainGarleRaClass.getDword(buffer, 8);
                    AndroidVersionClass.writeDebugLog(true, 1, "JavaDebugStartFromEnvironment");
                    MainGarleRaClass.frameView.updateMovementMethod();
                    MainGarleRaClass.frameView.sendTouchConfiguration(true, null);
                    byte[] bytes = new byte[length-12];
                    System.arraycopy(buffer, 12, bytes, 0, (length-12));
                    String assetsPath = new String(bytes, "UTF-16LE");
                    // At GL stage 1 the OpenGL layer is hidden.
                    if(MainGarleRaClass.openGlSuccessStage == 1 && MainGarleRaClass.openGlLayer != null)
                        MainGarleRaClass.openGlLayer.setVisibility(View.GONE);
                    File filesPath = AppUtils.getActivity().getFilesDir(),
                            cachePath = AppUtils.getActivity().getCacheDir();
                    MainGarleRaClass.profilePath = filesPath.getAbsolutePath();
                    String cache = cachePath.getAbsolutePath();
                    String localeName = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
                    // A trailing slash is added so that "config/" can be appended to form the
                    // configuration path.
                    if(!MainGarleRaClass.profilePath.endsWith("/")) MainGarleRaClass.profilePath += "/";
                    bytes = MainGarleRaClass.profilePath.getBytes("UTF-16LE");
                    MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_DATA_PROGPATH_PASS, bytes.length, bytes);
                    // profilePath keeps the "config/" form after this point, and resources are
                    // unpacked only after both paths have been sent.
                    MainGarleRaClass.profilePath = MainGarleRaClass.profilePath + "config/";
                    bytes = MainGarleRaClass.profilePath.getBytes("UTF-16LE");
                    MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_DATA_CFGPATH_PASS, bytes.length, bytes);
                    MainGarleRaClass.thisClass.UnpackResources(assetsPath);
                    // The APK path is sent only when bit 0x40 of buildType is set and the path is
                    // not empty.
                    if((MainGarleRaClass.buildType&0x40) != 0) {
                        String sisPath = AppUtils.getActivity().getApplicationInfo().sourceDir;
                        bytes = sisPath.getBytes("UTF-16LE");
                        if (bytes.length != 0) {
                            MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_DATA_APKPATH_PASS, bytes.length, bytes);
                        }
                    }
                    // Build.BRAND goes through the DEVICEID pass. The identifier from
                    // getDeviceIdentifier has its own UNIQUE_DEVICEID pass and is skipped when
                    // null or empty.
                    bytes = (Build.BRAND).getBytes("UTF-16LE");
                    if(bytes.length != 0) MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_DATA_DEVICEID_PASS, bytes.length, bytes);
                    String deviceId = getDeviceIdentifier();
                    if(deviceId != null) {
                        bytes = deviceId.getBytes("UTF-16LE");
                        if(bytes.length != 0) MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_DATA_UNIQUE_DEVICEID, bytes.length, bytes);
                    }
                    try {
                        // Any exception from the Wi-Fi lookup is swallowed, and the MAC pass is
                        // skipped when there is no info or address.
                        WifiInfo info = ((WifiManager)AppUtils.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                        if(info != null) {
                            String macAddress = info.getMacAddress();
                            if(macAddress != null) {
                                bytes = macAddress.getBytes("UTF-16LE");
                                if(bytes.length != 0) MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_DATA_MACADDRESS_PASS, bytes.length, bytes);
                            }
                        }
                    }
                    catch(Exception exc) {}
                    if(MainGarleRaClass.startUpFile != null) {
                        bytes = MainGarleRaClass.startUpFile.getBytes("UTF-16LE");
                        if(bytes.length != 0) MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_DATA_STARTFILE_PASS, bytes.length, bytes);
                        // The start-up file is passed once and then cleared.
                        MainGarleRaClass.startUpFile = null;
                    }
                    bytes = cache.getBytes("UTF-16LE");
                    MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_DATA_TMPPATH_PASS, bytes.length, bytes);
                    bytes = MainGarleRaClass.getHomePath().getBytes("UTF-16LE");
                    MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_DATA_DATPATH_PASS, bytes.length, bytes);
                    // The collation table is built after the data path is sent and before the
                    // locale string.
                    buildCollationTable();
                    bytes = localeName.getBytes("UTF-16LE");
                    MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_DATA_LOCSTRING_PASS, bytes.length, bytes);
                    // debugFlag follows the country code: true only for "US".
                    if(Locale.getDefault().getCountry().equals("US")) {
                        AppCommands.debugFlag = true;
                    }
                    else AppCommands.debugFlag = false;
                    // Last step: the first 8 bytes of the request are sent with command 8.
                    MainGarleRaClass.libIO(8, 8, buffer);
                }
                catch(UnsupportedEncodingException exc) {
                    MainGarleRaClass.endit(0, 7);
                    return false;
                }
                break;
            case 0x1b: { // list the font assets, which are stored with an .mp3 suffix
                AssetManager manager = AppUtils.getActivity().getAssets();
                String assets[];
                try {
                    assets = manager.list("");
                    // Starts with three '#' (6 bytes). Bytes 0 to 3 are replaced by the echoed
                    // dword, byte 4 by the count and byte 5 stays 0, then come the names, each
                    // followed by '#'. A single "a.ttf.mp3" produces "###a.ttf#" before patching.
                    String soundList = new String("###");
                    boolean match;
                    int soundCount = 0;
                    // Only the root of the asset tree is listed.
                    int assetCount = assets.length;
                    for(int i = 0; i < assetCount; i++) {
                        match = assets[i].endsWith(".mp3");
                        if(match) {
                            if(assets[i].endsWith(".pfa.mp3") || assets[i].endsWith(".pfb.mp3")
                                    || assets[i].endsWith(".ttc.mp3") || assets[i].endsWith(".ttf.mp3")
                                    || assets[i].endsWith(".otf.mp3")) {
                                match = true;
                            }
                            else match = false;
                        }
                        if(match) {
                            // The ".mp3" suffix (4 characters) is cut off, leaving names such as
                            // "x.ttf".
                            soundList += assets[i].substring(0, assets[i].length()-4);
                            soundList += "#";
                            soundCount += 1;
                        }
                    }
                    try {
                        byte[] bytes = soundList.getBytes("UTF-16LE");
                        // The count is stored in one byte, so more than 255 fonts wrap around.
                        bytes[4] = (byte)soundCount;
                        MainGarleRaClass.putDword(bytes, 0, MainGarleRaClass.getDword(buffer, 4));
                        MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_DATA_ASSETS_PASS, bytes.length, bytes);
                    }
                    catch(UnsupportedEncodingException exc) {
                        MainGarleRaClass.endit(0, 8);
                        return false;
                    }
                }
                catch(IOException exc) {
                    MainGarleRaClass.endit(0, 9);
                    return false;
                }
                break;
            }
            case 0x1c:
                try {
                    int handle = MainGarleRaClass.getDword(buffer, 4);
                    // Layout: handle at offset 4, a dword at offset 8, then a UTF-16LE name from
                    // offset 12. A message with no name answers the handle with -1 and 0 instead.
                    if(length > 12) {
                        int nameLength = length-12;
                        byte[] data = new byte[nameLength];
                        System.arraycopy(buffer, 12, data, 0, nameLength);
                        MainGarleRaClass.SendSdCardFileHandle(handle, new String(data, "UTF-16LE"), MainGarleRaClass.getDword(buffer, 8), null);
                    }
                    else MainGarleRaClass.libSdCardHandle(handle, -1, 0);
                }
                catch(UnsupportedEncodingException exc) {
                    MainGarleRaClass.endit(0, 20);
                }
                break;
            case 0x1d:
                try {
                    int handle = MainGarleRaClass.getDword(buffer, 4);
                    // Layout: handle at offset 4, document length at 8, tree length at 12, the
                    // document at 16 and the tree straight after it. A zero tree length gives "",
                    // and messages of 16 bytes or less answer the handle with -1.
                    if(length > 16) {
                        int docLength = MainGarleRaClass.getDword(buffer, 8);
                        byte[] tmp = new byte[docLength];
                        System.arraycopy(buffer, 16, tmp, 0, docLength);
                        String doc = new String(tmp, "UTF-16LE");
                        int treeLength = MainGarleRaClass.getDword(buffer, 12);
                        String treeUri;
                        if(treeLength != 0) {
                            byte[] tem = new byte[treeLength];
                            System.arraycopy(buffer, 16+docLength, tem, 0, treeLength);
                            treeUri = new String(tem, "UTF-16LE");
                        } else treeUri = "";
                        MainGarleRaClass.SendSdCardFileHandle(handle, doc, 0x6D, treeUri);
                    }
                    else MainGarleRaClass.libSdCardHandle(handle, -1, 0);
                }
                catch(UnsupportedEncodingException exc) {
                    MainGarleRaClass.endit(0, 20);
                }
                break;
            case 0x26:
                // The dword at offset 4 is stored as-is, with no masking.
                MainGarleRaClass.frameView.extraFlags = MainGarleRaClass.getDword(buffer, 4);
                break;
            case 0x27: { // set the main title
                // The title runs from offset 4 to the end. It is kept in mMainTitle even when
                // there is no action bar to show it.
                int titleLength = length-4;
                try {
                    byte[] buf = new byte[titleLength];
                    System.arraycopy(buffer, 4, buf, 0, titleLength);
                    MainGarleRaClass.mMainTitle = new String(buf, "UTF-16LE");
                    ActionBar actionBar = AppUtils.getActivity().getActionBar();
                    if(actionBar != null) actionBar.setTitle(MainGarleRaClass.mMainTitle);
                }
                catch(UnsupportedEncodingException exc) {
                    MainGarleRaClass.endit(0, 13);
                }
                break;
            }
            case 0x28: // out of memory
                // The out-of-memory text is shown and polling stops because of the false return.
                MainGarleRaClass.JavaMessage(allowUi, 0, AppCommands.outOfMemoryText, AppCommands.okLabel);
                return false;
            case 0x29: { // localized UI strings, each terminated by a UTF-16 zero
                // start marks the first byte of the current string. The scan steps by two from
                // offset 4, so only terminators aligned to code units are found.
                int start = 4;
                int index = 0;
                AppCommands guiStrings;
                try {
                    for(int pos = 4; pos < length-1; pos += 2) {
                        if(buffer[pos] == 0 && buffer[pos+1] == 0) {
                            // The buffer is sized for the whole string, and textLength ends lower
                            // when '&' characters are dropped. "E&xit" gives "Exit", and "A&&B"
                            // gives "A&B".
                            byte[] text = new byte[pos-start];
                            boolean mayStrip = true;
                            int textLength = 0;
                            while(start < pos) {
                                byte low = buffer[start++];
                                byte high = buffer[start++];
                                // a single '&' (mnemonic marker) is dropped, "&&" keeps one
                                if(mayStrip && low == 0x26 && high == 0) {
                                    mayStrip = false;
                                    continue;
                                }
                                text[textLength++] = low;
                                text[textLength++] = high;
                                mayStrip = true;
                            }
                            // Skips the two-byte terminator so that the next string starts after
                            // it.
                            start += 2;
                            // Strings are taken by position. Index 0 is appName, and so on up to
                            // 0x12; any further strings are read but ignored.
                            switch (index++) {
                                case 0x0:
                                        guiStrings = MainGarleRaClass.guiClass;
                                        guiStrings.appName = new String(text, 0, textLength, "UTF-16LE");
                                        break;
                                case 0x1:
                                        guiStrings = MainGarleRaClass.guiClass;
                                        guiStrings.errorTitle = new String(text, 0, textLength, "UTF-16LE");
                                        break;
                                case 0x2:
                                        guiStrings = MainGarleRaClass.guiClass;
                                        guiStrings.outOfMemoryText = new String(text, 0, textLength, "UTF-16LE");
                                        break;
                                case 0x3:
                                        guiStrings = MainGarleRaClass.guiClass;
                                        guiStrings.infoTitle = new String(text, 0, textLength, "UTF-16LE");
                                        break;
                                case 0x4:
                                        guiStrings = MainGarleRaClass.guiClass;
                                        guiStrings.warningTitle = new String(text, 0, textLength, "UTF-16LE");
                                        break;
                                case 0x5:
                                        guiStrings = MainGarleRaClass.guiClass;
                                        guiStrings.okLabel = new String(text, 0, textLength, "UTF-16LE");
                                        break;
                                case 0x6:
                                        guiStrings = MainGarleRaClass.guiClass;
                                        guiStrings.cancelLabel = new String(text, 0, textLength, "UTF-16LE");
                                        break;
                                case 0x7:
                                        guiStrings = MainGarleRaClass.guiClass;
                                        guiStrings.yesLabel = new String(text, 0, textLength, "UTF-16LE");
                                        break;
                                case 0x8:
                                        guiStrings = MainGarleRaClass.guiClass;
                                        guiStrings.noLabel = new String(text, 0, textLength, "UTF-16LE");
                                        break;
                                case 0x9:
                                        guiStrings = MainGarleRaClass.guiClass;
                                        guiStrings.abortLabel = new String(text, 0, textLength, "UTF-16LE");
                                        break;
                                case 0xa:
                                        guiStrings = MainGarleRaClass.guiClass;
                                        guiStrings.retryLabel = new String(text, 0, textLength, "UTF-16LE");
                                        break;
                                case 0xb:
                                        guiStrings = MainGarleRaClass.guiClass;
                                        guiStrings.ignoreLabel = new String(text, 0, textLength, "UTF-16LE");
                                        break;
                                case 0xc:
                                        guiStrings = MainGarleRaClass.guiClass;
                                        guiStrings.skipLabel = new String(text, 0, textLength, "UTF-16LE");
                                        break;
                                case 0xd:
                                        guiStrings = MainGarleRaClass.guiClass;
                                        guiStrings.helpTitle = new String(text, 0, textLength, "UTF-16LE");
                                        break;
                                case 0xe:
                                        guiStrings = MainGarleRaClass.guiClass;
                                        // Position 0xe is not stored as text but as a long Toast
                                        // built at once on the current activity.
                                        guiStrings.exitToast = Toast.makeText(AppUtils.getActivity(), new String(text, 0, textLength, "UTF-16LE"), Toast.LENGTH_LONG);
                                        break;
                                case 0xf:
                                        guiStrings = MainGarleRaClass.guiClass;
                                        guiStrings.helpText = new String(text, 0, textLength, "UTF-16LE");
                                        break;
                                case 0x10:
                                        guiStrings = MainGarleRaClass.guiClass;
                                        guiStrings.versionName = new String(text, 0, textLength, "UTF-16LE");
                                        break;
                                case 0x11:
                                        guiStrings = MainGarleRaClass.guiClass;
                                        guiStrings.errorLabel = new String(text, 0, textLength, "UTF-16LE");
                                        break;
                                case 0x12:
                                        guiStrings = MainGarleRaClass.guiClass;
                                        guiStrings.successLabel = new String(text, 0, textLength, "UTF-16LE");
                                        break;
                                default:
                                        break;
                            }
                        }
                    }
                }
                catch(UnsupportedEncodingException unused){
                    MainGarleRaClass.endit(0, 15);
                    return false;
                }
                break;
            }
            case 0x2a: { // external storage state
                byte[] reply = new byte[8];
                // The state is refreshed before the reply so that esStatus is current. The reply
                // is the echoed dword followed by the status.
                MainGarleRaClass.updateExternalStorageState();
                MainGarleRaClass.putDword(reply, 0, MainGarleRaClass.getDword(buffer, 4));
                MainGarleRaClass.putDword(reply, 4, MainGarleRaClass.esStatus);
                MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_DATA_RESPONSEVALUE, reply.length, reply);
                break;
            }
            case 0x2c: { // is a clipboard format available
                byte[] reply = new byte[8];
                int value = MainGarleRaClass.getDword(buffer, 8);
                // 16384 asks whether any format at all is available. Any other value is tested
                // bitwise against availableClipBoardFormats, and byte 4 of the reply becomes 1 on
                // a match.
                if(value == 16384) {
                    if(MainGarleRaClass.availableClipBoardFormats != 0) reply[4] = 1;
                }
                else if((value & MainGarleRaClass.availableClipBoardFormats) != 0) {
                    reply[4] = 1;
                }
                MainGarleRaClass.putDword(reply, 0, MainGarleRaClass.getDword(buffer, 4));
                MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_DATA_RESPONSEVALUE, reply.length, reply);
                break;
            }
            case 0x2d: { // read clipboard contents
                int value = 0;
                try {
                    int format = MainGarleRaClass.getDword(buffer, 8);
                    if(format != 0) {
                        // Bits 1 and 2 ask for plain text from the system clipboard. Other
                        // non-zero formats go to GetSmClipBoardData.
                        if((format & 3) != 0) {
                            String clipText = MainGarleRaClass.GetClipBoardStringIfAny();
                            if(clipText != null) {
                                // "##" reserves 4 bytes for the echoed dword, and the low byte of
                                // the final '#' becomes 0, giving a UTF-16 zero terminator. For
                                // "hi" the reply is 10 bytes: the dword, 'h', 'i', then two zero
                                // bytes.
                                byte[] bytes = ("##" + clipText + "#").getBytes("UTF-16LE");
                                MainGarleRaClass.putDword(bytes, 0, MainGarleRaClass.getDword(buffer, 4));
                                bytes[bytes.length-2] = 0;
                                MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_DATA_ASSETS_PASS, bytes.length, bytes);
                                value = format;
                            }
                        }
                        else value = MainGarleRaClass.GetSmClipBoardData(format, MainGarleRaClass.getDword(buffer, 4), null);
                    }
                }
                catch(UnsupportedEncodingException exc) {
                }
                // When no data was sent (format zero, no text, a zero from GetSmClipBoardData, or
                // an encoding failure), a 4-byte reply holding only the echoed dword is sent.
                if(value == 0) {
                    byte[] reply = new byte[4];
                    MainGarleRaClass.putDword(reply, 0, MainGarleRaClass.getDword(buffer, 4));
                    MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_DATA_ASSETS_PASS, reply.length, reply);
                }
                break;
            }
            case 0x2e: // put plain text on the clipboard
                try {
                    // The text runs from offset 4 to the end and replaces the primary clip as
                    // plain text labelled with the app title.
                    int textLength = length-4;
                    byte[] text = new byte[textLength];
                    System.arraycopy(buffer, 4, text, 0, textLength);
                    String clipText = new String(text, "UTF-16LE");
                    ClipData clipData = ClipData.newPlainText(AppCommands.getTitle(), clipText);
                    MainGarleRaClass.clipBoard.setPrimaryClip(clipData);
                }
                catch(UnsupportedEncodingException exc) {
                    MainGarleRaClass.endit(0, 21);
                }
                break;
            case 0x2f: // system error message
                try {
                    // Layout: response id at offset 4, error length at 8, detail length at 12,
                    // fatal flag at 16, error text from offset 20, detail right after. Error "E"
                    // and detail "D" give "System Error - E\nD".
                    int errorLength = MainGarleRaClass.getDword(buffer, 8);
                    int detailLength = MainGarleRaClass.getDword(buffer, 12);
                    boolean fatal = MainGarleRaClass.getDword(buffer, 16) != 0;
                    String message = new String("System Error");
                    if(errorLength > 0) {
                        byte[] bytes = new byte[errorLength];
                        System.arraycopy(buffer, 20, bytes, 0, errorLength);
                        String ovMsg = new String(bytes, "UTF-16LE");
                        message += " - ";
                        message += ovMsg;
                    }
                    if(detailLength > 0) {
                        byte[] bytes = new byte[detailLength];
                        System.arraycopy(buffer, 20+errorLength, bytes, 0, detailLength);
                        String ovMsg = new String(bytes, "UTF-16LE");
                        message += "\n";
                        message += ovMsg;
                    }
                    if(fatal) {
                        // A fatal error is shown with id 0 and stops polling. A non-fatal one
                        // passes its response id and lets the message run through handleData.
                        MainGarleRaClass.JavaMessage(allowUi, 0, message, AppCommands.okLabel);
                        return false;
                    }
                    else {
                        int responseId = MainGarleRaClass.getDword(buffer, 4);
                        MainGarleRaClass.JavaMessage(allowUi, responseId, message, AppCommands.okLabel);
                        break;
                    }
                }
                catch(UnsupportedEncodingException exc) {
                    MainGarleRaClass.endit(0, 22);
                }
                break;
            case 0x30: // date pattern and currency
                try {
                    // The cast assumes the system date format is a SimpleDateFormat. Its pattern
                    // is sent in UTF-16LE.
                    byte[] bytes = (((SimpleDateFormat)DateFormat.getDateFormat(AppUtils.getActivity().getApplicationContext())))
                            .toPattern().getBytes("UTF-16LE");
                    if (bytes != null) MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_DATA_LOCDATE_PASS, bytes.length, bytes);
                    else MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_DATA_LOCDATE_PASS, 0, null);
                    // Falls back to "$" with 2 decimals when the locale has no currency, which
                    // Currency.getInstance signals with IllegalArgumentException.
                    String cstr = "##$ ";
                    int decimals = 2;
                    try {
                        Currency currency = Currency.getInstance(Locale.getDefault());
                        cstr = "##" + currency.getSymbol() + " ";
                        decimals = currency.getDefaultFractionDigits();
                    }
                    catch(IllegalArgumentException exc) {
                    }
                    bytes = cstr.getBytes("UTF-16LE");
                    // The low byte of the trailing space becomes the decimal count. For "##$ " the
                    // 8 bytes are the echoed dword, '$' in two bytes, the decimals, and 0.
                    bytes[bytes.length-2] = (byte)decimals;
                    MainGarleRaClass.putDword(bytes, 0, MainGarleRaClass.getDword(buffer, 4));
                    MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_DATA_LOCINFO_PASS, bytes.length, bytes);
                }
                catch(UnsupportedEncodingException exc) {
                    MainGarleRaClass.endit(0, 28);
                    return false;
                }
                break;
            case 0x33: // OPEN URL
                try {
                    int value = MainGarleRaClass.getDword(buffer, 4);
                    // The URL is opened only when UI work is allowed and the dword at offset 4 is
                    // zero. It runs from offset 8 to the end.
                    if((allowUi) && (value == 0)) {
                        byte[] data = new byte[length-8];
                        System.arraycopy(buffer, 8, data, 0, (length-8));
                        String url = new String(data, "UTF-16LE");
                        MainGarleRaClass.OpenUrl(url);
                    }
                }
                catch(UnsupportedEncodingException exc) {
                    MainGarleRaClass.endit(0, 35);
                }
                break;
            case 0x35: { // command completed
                // The message is decoded into RESPONSE_SLOT. When apc reports state 0 for the
                // kind, AppCommands handles it, and the slot is cleared unless the state is 2.
                AppCommands.commandData.deserialize(ResultPacket.RESPONSE_SLOT, buffer);
                int kind = AppCommands.commandData.getResponseKind();
                int completed = MainGarleRaClass.apc.getItemState(kind);
                if(completed == 0) {
                    AppCommands.handleCommand(kind);
                }
                if(completed != 2) {
                    AppCommands.commandData.clearSlot(ResultPacket.RESPONSE_SLOT);
                }
                break;
            }
            case 0x36: // wait dialog
                try {
                    // Byte 4 selects the action: 0 creates, 1 sets progress, 2 closes, 4 hides and
                    // 5 shows again.
                    switch(buffer[4]) {
                        case 0: {
                            // Any dialog already showing is closed before a new one replaces it.
                            if(MainGarleRaClass.waitDlg != null) MainGarleRaClass.changeWaitDlg(2);
                            // Layout: byte 5 style or initial progress, byte 6 cancelable, heading
                            // length at offset 8, heading at 12, then a length dword and the
                            // message text. An empty message falls back to helpTitle.
                            int textLength = MainGarleRaClass.getDword(buffer, 8);
                            int offset = 12;
                            String heading = "";
                            if(textLength > 0) {
                                byte[] bytes = new byte[textLength];
                                System.arraycopy(buffer, 12, bytes, 0, textLength);
                                heading = new String(bytes, "UTF-16LE");
                                offset += textLength;
                            }
                            textLength = MainGarleRaClass.getDword(buffer, offset);
                            String ext = AppCommands.helpTitle;
                            offset += 4;
                            if(textLength > 0) {
                                byte[] bytes = new byte[textLength];
                                System.arraycopy(buffer, offset, bytes, 0, textLength);
                                ext = new String(bytes, "UTF-16LE");
                            }
                            byte style = buffer[5];
                            MainGarleRaClass.waitDlg = new ProgressDialog(AppUtils.getActivity());
                            MainGarleRaClass.waitDlg.setTitle(heading);
                            MainGarleRaClass.waitDlg.setMessage(ext);
                            // apc.getLayoutType() is passed as the icon resource id.
                            MainGarleRaClass.waitDlg.setIcon(MainGarleRaClass.apc.getLayoutType());
                            MainGarleRaClass.waitDlg.setMax(100);
                            // Since the byte is signed, only 101 to 127 make the dialog
                            // indeterminate. Values from 128 read as negative and give a
                            // horizontal bar.
                            if(style > 100) {
                                // no dimming behind an indeterminate dialog
                                MainGarleRaClass.waitDlg.getWindow().clearFlags(2);
                                MainGarleRaClass.waitDlg.setIndeterminate(true);
                            }
                            else {
                                MainGarleRaClass.waitDlg.setIndeterminate(false);
                                MainGarleRaClass.waitDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            }
                            if(buffer[6] != 0) {
                                MainGarleRaClass.waitDlg.setCancelable(true);
                                MainGarleRaClass.waitDlg.setOnCancelListener(new WaitDialogCancelListener(this));
                            }
                            else MainGarleRaClass.waitDlg.setCancelable(false);
                            // Opening a dialog resets the hide counter, so hides counted before it
                            // no longer apply.
                            MainGarleRaClass.wDlgHidden = 0;
                            MainGarleRaClass.changeWaitDlg(0);
                            // set once shown: a ProgressDialog drops a value set before it starts
                            MainGarleRaClass.waitDlg.setProgress(style);
                            break;
                        }
                        case 1:
                            if(MainGarleRaClass.waitDlg != null) MainGarleRaClass.waitDlg.setProgress(buffer[5]);
                            break;
                        case 2:
                            if(MainGarleRaClass.waitDlg != null) {
                                MainGarleRaClass.wDlgHidden = 0;
                                MainGarleRaClass.changeWaitDlg(2);
                            }
                            break;
                        case 4:
                            // Hides nest. Only the first hide calls changeWaitDlg(1), and a show
                            // restores the dialog when the count falls back to zero. A show with
                            // no matching hide is ignored.
                            if(MainGarleRaClass.wDlgHidden == 0) MainGarleRaClass.changeWaitDlg(1);
                            MainGarleRaClass.wDlgHidden++;
                            break;
                        case 5:
                            if(MainGarleRaClass.wDlgHidden > 0) {
                                MainGarleRaClass.wDlgHidden--;
                                if(MainGarleRaClass.wDlgHidden == 0) MainGarleRaClass.changeWaitDlg(0);
                            }
                            break;
                        default:
                            break;
                    }
                }
                catch(UnsupportedEncodingException exc) {
                    MainGarleRaClass.endit(0, 44);
                }
                break;
            case 0x37: // FULL SCREEN
                // Bit 0 of fullScreenFlags follows byte 4 (-2 clears only that bit) before the
                // mode is reapplied.
                if(buffer[4] != 0) MainGarleRaClass.fullScreenFlags |= 1;
                else MainGarleRaClass.fullScreenFlags &= -2;
                MainGarleRaClass.ToggleFullScreen(false, false);
                break;
            case 0x38:
                FrameGarleRaClass.resizePending = false;
                break;
            case 0x39: { // command query
                // REQUEST_SLOT is cleared before the query is decoded. If apc's column count for
                // the kind is 0, AppCommands answers, and unless the result is 2 the response is
                // reset and sent with the kind as its code.
                AppCommands.commandData.clearSlot(ResultPacket.REQUEST_SLOT);
                AppCommands.commandData.deserialize(ResultPacket.RESPONSE_SLOT, buffer);
                int kind = AppCommands.commandData.getResponseKind();
                int completed = MainGarleRaClass.apc.getColumnCount(kind);
                if(completed == 0) {
                    completed = AppCommands.handleQuery(kind);
                }
                if(completed != 2) {
                    AppCommands.commandData.clearResponse();
                    AppCommands.commandData.sendWithCode(kind);
                }
                break;
            }
            case 0x3a: // hide navigation and status bar, sticky immersive mode
                // The flags are ORed onto the current visibility so other flags are kept. Nothing
                // happens below API 19.
                if(Build.VERSION.SDK_INT >= 19) {
                    AppUtils.getActivity().getWindow().getDecorView()
                            .setSystemUiVisibility(AppUtils.getActivity().getWindow().getDecorView().getSystemUiVisibility() | 2 | 4
                            | 0x1000);
                }
                break;
            case 0x3b:
                if(buffer[4] != 0) MainGarleRaClass.frameView.disabled = true;
                else MainGarleRaClass.frameView.disabled = false;
                // Re-enabling the view invalidates all of it. Disabling it requests no redraw.
                if(!MainGarleRaClass.frameView.disabled) {
                    MainGarleRaClass.frameView.invalidateArea(0, 0, MainGarleRaClass.frameView.getWidth(),
                            MainGarleRaClass.frameView.getHeight());
                }
                break;
            case 0x3c:
                // Byte 4 is signed. Without UI permission only values from 10 to 127 reach
                // SetImeKeyboard.
                if((allowUi) || (buffer[4] >= 10)) {
                    MainGarleRaClass.SetImeKeyboard(buffer[4]);
                }
                break;
            case 0x3d:
                try {
                    // The package name runs from offset 8 to the end. Its "dllinfo" comes back
                    // behind the echoed dword, and a missing value gives a 4-byte reply.
                    int nameLength = length-8;
                    byte[] sval = new byte[nameLength];
                    System.arraycopy(buffer, 8, sval, 0, nameLength);
                    String key = new String(sval, "UTF-16LE");
                    byte[] v = readPrefBytes(key, "dllinfo", true);
                    MainGarleRaClass.putDword(v, 0, MainGarleRaClass.getDword(buffer, 4));
                    MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_DATA_ASSETS_PASS, v.length, v);
                }
                catch(UnsupportedEncodingException exc) {
                    MainGarleRaClass.endit(0, 49);
                }
                break;
            case 0x3e: {
                // Everything after offset 4 becomes this package's "dllinfo", written with a
                // blocking commit.
                int dataLength = length-4;
                byte[] data = new byte[dataLength];
                System.arraycopy(buffer, 4, data, 0, dataLength);
                storePrefBytes(null, "dllinfo", data, false);
                break;
            }
            case 0x3f: // read a keyed value, "X" meaning this package
                try {
                    // Layout: echoed dword at offset 4, slot at 8, package name from 12 to the
                    // end. The key is "K" plus the slot, and a missing value gives only the 4-byte
                    // header.
                    int slot = MainGarleRaClass.getDword(buffer, 8);
                    int nameLength = length-12;
                    byte[] name = new byte[nameLength];
                    System.arraycopy(buffer, 12, name, 0, nameLength);
                    String pkg = new String(name, "UTF-16LE");
                    String key = "K" + slot;
                    byte[] stored;
                    if(pkg.compareTo("X") != 0) {
                        stored = readPrefBytes(pkg, key, true);
                    }
                    else stored = readPrefBytes(null, key, true);
                    MainGarleRaClass.putDword(stored, 0, MainGarleRaClass.getDword(buffer, 4));
                    MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_DATA_ASSETS_PASS, stored.length, stored);
                }
                catch(UnsupportedEncodingException exc) {
                    MainGarleRaClass.endit(0, 51);
                }
                break;
            case 0x40: // store a keyed value, "X" meaning this package
                try {
                    // Layout: slot at offset 4, name length at 8, value length at 12, then name
                    // and value. Two zero bytes are appended, so a 6-byte value is stored as 8
                    // bytes.
                    int slot = MainGarleRaClass.getDword(buffer, 4);
                    int nameLength = MainGarleRaClass.getDword(buffer, 8);
                    int valueLength = MainGarleRaClass.getDword(buffer, 12);
                    byte[] name = new byte[nameLength];
                    System.arraycopy(buffer, 16, name, 0, nameLength);
                    String pkg = new String(name, "UTF-16LE");
                    String key = "K"+slot;
                    byte[] valueBytes = new byte[valueLength+2];
                    System.arraycopy(buffer, 16+nameLength, valueBytes, 0, valueLength);
                    valueBytes[valueBytes.length-1] = 0;
                    valueBytes[valueBytes.length-2] = 0;
                    if(pkg.compareTo("X") != 0) {
                        storePrefBytes(pkg, key, valueBytes, false);
                    }
                    else storePrefBytes(null, key, valueBytes, false);
                }
                catch(UnsupportedEncodingException exc) {
                    MainGarleRaClass.endit(0, 50);
                }
                break;
            case 0x41:
                // Any non-zero byte gives 1 and zero gives 2.
                MainGarleRaClass.consumeBackKeyFlag  = (buffer[4] != 0 ? 1 : 2);
                break;
            case 0x43:
                // Byte 4 is a bit set: 1 checks the license, 2 binds billing and restores it, 4
                // registers the purchase listener and restores purchases.
                if((buffer[4]&1) != 0) AppCommands.checkLicense();
                if((buffer[4]&2) != 0) {
                    AppCommands.setBillingBound(true);
                    AppCommands.restoreBilling();
                }
                if((buffer[4]&4) != 0) {
                    AppCommands.registerPurchaseListener(true);
                    AppCommands.restorePurchases();
                }
                break;
            case 0x45: // CLOSE ON PAUSE CAPABILITY
                MainGarleRaClass.bCloseOnPause = buffer[4] != 0;
                break;
            case 0x48: // TERMINATING APP
                // pollCommands checks this flag after every message and returns -1 once it is set.
                MainGarleRaClass.terminated = true;
                MainGarleRaClass.DiskCleanUp();
                break;
            case 0x49:
                // The same message as command 0x28, but the false return is not used, so polling
                // goes on.
                MainGarleRaClass.JavaMessage(allowUi, 0, AppCommands.outOfMemoryText, AppCommands.okLabel);
                break;
            case 0x4d: { // OpenGL initialized on the native side
                // This is accepted only at GL stage 3. Any other stage calls endit, and a reply is
                // still sent below.
                if(MainGarleRaClass.openGlSuccessStage == 3) {
                    int hacks = MainGarleRaClass.getDword(buffer, 8);
                    // The dword at offset 8 is cached with bit 0x40000000 set, and only when it
                    // arrives without that bit.
                    if((hacks & 0x40000000) == 0) {
                        byte[] cache = new byte[4];
                        MainGarleRaClass.putDword(cache, 0, hacks | 0x40000000);
                        storePrefBytes(null, "oglhackscache", cache, false);
                    }
                    // With surfaceState 2 the stage moves to 4. Otherwise openGlInitializedOnCPart
                    // records the native result until the surface is ready.
                    if(OpenGlLayerClass.surfaceState == 2) {
                        MainGarleRaClass.openGlSuccessStage = 4;
                    }
                    else {
                        MainGarleRaClass.openGlInitializedOnCPart = true;
                    }
                }
                else MainGarleRaClass.endit(0, 58);
                // With a pending entry at index 1, the reply adds that width and height and sets
                // stageNotified. Otherwise only the echoed dword is sent.
                if(FrameGarleRaClass.pendingFlags[1]) {
                    byte[] reply = new byte[12];
                    MainGarleRaClass.putDword(reply, 0, MainGarleRaClass.getDword(buffer, 4));
                    MainGarleRaClass.putDword(reply, 4, FrameGarleRaClass.pendingWidths[1]);
                    MainGarleRaClass.putDword(reply, 8, FrameGarleRaClass.pendingHeights[1]);
                    FrameGarleRaClass.stageNotified = true;
                    MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_MESSAGE_OPENGL_FINALOGLEXECUTED, reply.length, reply);
                }
                else {
                    byte[] reply = new byte[4];
                    MainGarleRaClass.putDword(reply, 0, MainGarleRaClass.getDword(buffer, 4));
                    MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_MESSAGE_OPENGL_FINALOGLEXECUTED, reply.length, reply);
                }
                break;
            }
            case 0x4e: // external storage paths
                // The storage paths are parsed from the message before the file browser's paths
                // are set up again.
                MainGarleRaClass.GetExtPathsFromData(buffer);
                FileBrowserFragment.initStoragePaths();
                break;
            case 0x4f: // SCROLLERS MANAGEMENT
                // The dword at offset 8 selects the action. Codes 3 and others are ignored.
                switch(MainGarleRaClass.getDword(buffer, 8)) {
                    case 1:
                        // A new fling replaces any running one. The dwords at offsets 4, 12, 16,
                        // 20, 24, 28, 32 and 36 are startX, startY, velocityX, velocityY, minX,
                        // maxX, minY and maxY, so offset 4 is not echoed here.
                        MainGarleRaClass.aScroller = new Scroller(AppUtils.getActivity());
                        MainGarleRaClass.aScroller.fling(MainGarleRaClass.getDword(buffer, 4),
                                MainGarleRaClass.getDword(buffer, 12), MainGarleRaClass.getDword(buffer, 16), MainGarleRaClass.getDword(buffer, 20), MainGarleRaClass.getDword(buffer, 24),
                                MainGarleRaClass.getDword(buffer, 28), MainGarleRaClass.getDword(buffer, 32), MainGarleRaClass.getDword(buffer, 36));
                        break;
                    case 2:
                    case 5: {
                        if(MainGarleRaClass.aScroller != null) {
                            byte[] reply = new byte[16];
                            // computeScrollOffset advances the animation. The reply is the echo,
                            // status 3 when finished or 2 when running, then the current x and y.
                            MainGarleRaClass.aScroller.computeScrollOffset();
                            MainGarleRaClass.putDword(reply, 0, MainGarleRaClass.getDword(buffer, 4));
                            if(MainGarleRaClass.aScroller.isFinished()) {
                                MainGarleRaClass.putDword(reply, 4, 3);
                            }
                            else {
                                MainGarleRaClass.putDword(reply, 4, 2);
                            }
                            MainGarleRaClass.putDword(reply, 8, MainGarleRaClass.aScroller.getCurrX());
                            MainGarleRaClass.putDword(reply, 12, MainGarleRaClass.aScroller.getCurrY());
                            MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_DATA_ASSETS_PASS, reply.length, reply);
                            // The scroller is dropped after its finished position has been
                            // reported, so the next poll answers status 4.
                            if(MainGarleRaClass.aScroller.isFinished()) {
                                MainGarleRaClass.aScroller = null;
                            }
                        }
                        else {
                            // With no scroller, status 4 is sent in an 8-byte reply.
                            byte[] reply = new byte[8];
                            MainGarleRaClass.putDword(reply, 0, MainGarleRaClass.getDword(buffer, 4));
                            MainGarleRaClass.putDword(reply, 4, 4);
                            MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_DATA_ASSETS_PASS, reply.length, reply);
                        }
                        break;
                    }
                    case 4: {
                        byte[] reply;
                        if(MainGarleRaClass.aScroller != null) {
                            // Jumps to the end position: status 3 with the final x and y, and the
                            // scroller is discarded.
                            reply = new byte[16];
                            MainGarleRaClass.putDword(reply, 0, MainGarleRaClass.getDword(buffer, 4));
                            MainGarleRaClass.putDword(reply, 4, 3);
                            MainGarleRaClass.putDword(reply, 8, MainGarleRaClass.aScroller.getFinalX());
                            MainGarleRaClass.putDword(reply, 12, MainGarleRaClass.aScroller.getFinalY());
                            MainGarleRaClass.aScroller = null;
                        }
                        else {
                            reply = new byte[8];
                            MainGarleRaClass.putDword(reply, 0, MainGarleRaClass.getDword(buffer, 4));
                            MainGarleRaClass.putDword(reply, 4, 4);
                        }
                        MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_DATA_ASSETS_PASS, reply.length, reply);
                        break;
                    }
                    default:
                        break;
                }
                break;
            case 0x51: { // caret rectangle and the rectangles it is clipped to
                // When the caret is on, its old area is redrawn before jcRect is replaced.
                if(MainGarleRaClass.jcOnFlags != 0) {
                    MainGarleRaClass.frameView.invalidateArea(MainGarleRaClass.jcRect.left,
                            MainGarleRaClass.jcRect.top, MainGarleRaClass.jcRect.right, MainGarleRaClass.jcRect.bottom);
                }
                // Layout: flags at offset 4, caret rectangle at 8 to 20, clip count at 24, then 16
                // bytes per clip rectangle from offset 28.
                MainGarleRaClass.jcRect = new Rect(MainGarleRaClass.getDword(buffer, 8),
                        MainGarleRaClass.getDword(buffer, 12), MainGarleRaClass.getDword(buffer, 16), MainGarleRaClass.getDword(buffer, 20));
                // With supressJcBlink at 2 the flags are 195 (128|64|3). Otherwise the incoming
                // flags get 128 and 64 added.
                if(MainGarleRaClass.supressJcBlink == 2) {
                    MainGarleRaClass.jcOnFlags = 195;
                }
                else MainGarleRaClass.jcOnFlags = MainGarleRaClass.getDword(buffer, 4)|128|64;
                int count = MainGarleRaClass.getDword(buffer, 24);
                int left;
                int top;
                int right;
                int bottom;
                if(count > 0) {
                    MainGarleRaClass.frameView.clipRects = new Rect[count];
                    left = MainGarleRaClass.getDword(buffer, 28);
                    top = MainGarleRaClass.getDword(buffer, 32);
                    right = MainGarleRaClass.getDword(buffer, 36);
                    bottom = MainGarleRaClass.getDword(buffer, 40);
                    MainGarleRaClass.frameView.clipRects[0] = new Rect(left, top, right, bottom);
                    // the union of all clip rectangles is collected in left/top/right/bottom
                    for(int x = 1, k = 44; x < count; x++) {
                        int rectLeft = MainGarleRaClass.getDword(buffer, k); if(rectLeft < left) left = rectLeft; k += 4;
                        int rectTop = MainGarleRaClass.getDword(buffer, k); if(rectTop < top) top = rectTop; k += 4;
                        int rectRight = MainGarleRaClass.getDword(buffer, k); if(rectRight > right) right = rectRight; k += 4;
                        int rectBottom = MainGarleRaClass.getDword(buffer, k); if(rectBottom > bottom) bottom = rectBottom; k += 4;
                        MainGarleRaClass.frameView.clipRects[x] = new Rect(rectLeft, rectTop, rectRight, rectBottom);
                    }
                }
                else {
                    // With no clips the box is empty (left 1 above right 0), so the test below
                    // fails and the caret is turned off.
                    left = 1;
                    top = 1;
                    bottom = 0;
                    right = 0;
                    if(MainGarleRaClass.frameView.clipRects != null) {
                        for(int x = 0; x < MainGarleRaClass.frameView.clipRects.length; x++) {
                            MainGarleRaClass.frameView.clipRects[x] = null;
                        }
                        MainGarleRaClass.frameView.clipRects = null;
                    }
                }
                // The caret is cut to the bounding box and redrawn only when the box is non-empty
                // and overlaps it. Otherwise jcOnFlags becomes 0.
                if((left < right) && (top < bottom) && (left < MainGarleRaClass.jcRect.right) && (right > MainGarleRaClass.jcRect.left)
                        && (top < MainGarleRaClass.jcRect.bottom) && (bottom > MainGarleRaClass.jcRect.top)) {
                    MainGarleRaClass.jcRect.intersect(new Rect(left, top, right, bottom));
                    MainGarleRaClass.frameView.invalidateArea(MainGarleRaClass.jcRect.left, MainGarleRaClass.jcRect.top, MainGarleRaClass.jcRect.right, MainGarleRaClass.jcRect.bottom);
                }
                else {
                    MainGarleRaClass.jcOnFlags = 0;
                }
                break;
            }
            case 0x52:
                // Byte 4 is stored as the blink mode, and the caret area is redrawn so the change
                // shows.
                MainGarleRaClass.supressJcBlink = buffer[4];
                MainGarleRaClass.frameView.invalidateArea(MainGarleRaClass.jcRect.left, MainGarleRaClass.jcRect.top, MainGarleRaClass.jcRect.right, MainGarleRaClass.jcRect.bottom);
                break;
            default:
                // Unknown types are given to apc.setData before the shared handleData call.
                MainGarleRaClass.apc.setData(type, buffer);
                break;
        }
        return MainGarleRaClass.apc.handleData(type, buffer);
    }

    // Drains the native command queue; returns -1 when the app should stop, 1 when something changed.
    public final int pollCommands()
    {
        // The last alert (command 50) is kept here and shown only after the queue has been
        // drained.
        int alertId = 0;
        int alertStyle = 0;
        String alertTitle = null;
        String alertText = null;
        int result;

        if(MainGarleRaClass.terminated) {
            return -1;
        }
        // Messages are fetched only when the native side reports output. Otherwise the else branch
        // handles pending keyboard input.
        if(MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_STREAMS_HAS_OUTSTREAM_MSG, 0, null) != 0) {
            MainGarleRaClass.smDataGlobal = null;
            while(true) {
                // A length of 0 ends the drain with result 1.
                int length = MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_OUTSTREAM_GETCOMMAND_LENGTH, 0, null);
                if(length == 0) {
                    result = 1;
                    break;
                }
                try {
                    // Each message gets a new buffer, which is published in smDataGlobal while it
                    // is handled.
                    MainGarleRaClass.smDataGlobal = new byte[length];
                }
                catch (OutOfMemoryError exc) {
                    MainGarleRaClass.endit(0, 65301);
                    return -1;
                }
                // A fetch that returns 0 skips the message, and the loop asks for the next length.
                if(MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_OUTSTREAM_GETCOMMAND, length, MainGarleRaClass.smDataGlobal) != 0) {
                    int command = MainGarleRaClass.getDword(MainGarleRaClass.smDataGlobal, 0);
                    AndroidVersionClass.writeDebugLog(false, 4, "Command: " + command);
                    switch(command) {
                        case 50: // alert request, shown after the queue is drained
                            try {
                                // Layout: id at offset 4, style at 8, title length at 12, text
                                // length at 16, title from 20, text right after. An id of 0 means
                                // no alert is shown.
                                alertStyle = MainGarleRaClass.getDword(MainGarleRaClass.smDataGlobal, 8);
                                int titleLength = MainGarleRaClass.getDword(MainGarleRaClass.smDataGlobal, 12);
                                int textLength = MainGarleRaClass.getDword(MainGarleRaClass.smDataGlobal, 16);
                                byte[] bytes = new byte[titleLength];
                                System.arraycopy(MainGarleRaClass.smDataGlobal, 20, bytes, 0, titleLength);
                                alertTitle = new String(bytes, "UTF-16LE");
                                bytes = new byte[textLength];
                                System.arraycopy(MainGarleRaClass.smDataGlobal, titleLength + 20, bytes, 0, textLength);
                                alertText = new String(bytes, "UTF-16LE");
                                alertId = MainGarleRaClass.getDword(MainGarleRaClass.smDataGlobal, 4);
                            }
                            catch (UnsupportedEncodingException exc) {
                                MainGarleRaClass.endit(0, 34);
                            }
                            break;
                        default:
                            // Handlers run with UI allowed. A false return leaves at once, and any
                            // alert gathered so far is dropped.
                            if(!handleCommand(command, length, MainGarleRaClass.smDataGlobal, true)) return -1;
                            break;
                    }
                }
                MainGarleRaClass.smDataGlobal = null;
                // Command 0x48 sets terminated, so the drain stops right after that message.
                if(MainGarleRaClass.terminated) {
                    return -1;
                }
            }
        }
        else {
            result = 0;
            // In state 0, pending input is flushed to the native side. Otherwise, once start-up is
            // past APPINIT_AFTERDWINIT, the IME is refreshed, and a change counts as 1.
            if(AndroidVersionClass.state == 0 && MainGarleRaClass.frameView.editState.inputPending) {
                if(MainGarleRaClass.frameView.editState.flushToNative()) result = 1;
            }
            else if(MainGarleRaClass.appRunStatus > MainGarleRaClass.APPINIT_AFTERDWINIT) {
                MainGarleRaClass.frameView.refreshIme();
                if(AndroidVersionClass.state == 0 && MainGarleRaClass.frameView.editState.inputPending) result = 1;
            }
            if(MainGarleRaClass.frameView.updateInputMethodState()) result = 1;
        }
        // Clears the shared buffer on both branches so no message data outlives the poll.
        MainGarleRaClass.smDataGlobal = null;
        // Alerts are shown here, after every queued command has been handled, and count as a
        // change.
        if(alertId != 0) {
            AppCommands.showAlert(alertId, alertStyle, alertTitle, alertText);
            result = 1;
        }
        return result;
    }
}
