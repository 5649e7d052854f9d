/*
 * Keeps a TextView synchronized with a native core reached through MainGarleRaClass.libIO.
 * refreshIme pulls the core's text and selection into the view via syncTextFromCore. Key shortcuts
 * and the reset in updateInputMethodState are pushed to the core as paired 20-byte KEYDOWN/KEYUP
 * commands. sendTouchConfiguration reports touch and configuration data. Each constructor makes
 * the new view the static current. Movement mode, touch mode and selection flags are static, so
 * all instances share them. The update methods return true only when they changed state.
 */
package garlera.applications.allmakers;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

public class AVCoreTextView
  extends TextView
{
  /**
   * 0 until updateMovementMethod first runs, 1 when there is no hardware keyboard, and 2 when
   * there is one.
   */
  private static int movementMode;
  /**
   * Guards refreshIme against reentry while it is syncing.
   */
  private boolean updating = false;
  public boolean shiftEnter = false;
  private String lastInputMethod = null;
  static int overwriteCursor;
  public static AVCoreTextView current;
  public static int defaultFlags;
  /**
   * True only around the setText call in syncTextFromCore.
   */
  public static boolean settingText = false;
  /**
   * Bit 0x1 means a collapsed caret at position 0; bit 0x2 means a collapsed caret at the text
   * end.
   */
  public static int selectionFlags = 0;
  /**
   * 1 when the view is not in touch mode, 2 when it is, and 0 before updateTouchMode first records
   * a state.
   */
  public static int touchMode;
  public static int inputMode;
  public ImeEditableBuffer editState = null;
  public boolean inputMethodChanged = false;
  /**
   * Consumed and cleared by updateInputMethodState, which then sends a key press to the core.
   */
  public boolean needsReset = false;
  
  static
  {
    movementMode = 0;
    touchMode = 0;
    overwriteCursor = 0;
    defaultFlags = 125;
  }
  
  public AVCoreTextView(Context context, AttributeSet attributes)
  {
    super(context, attributes);
    initialize();
  }
  
  public AVCoreTextView(Context context, AttributeSet attributes, int defStyle)
  {
    super(context, attributes, defStyle);
    initialize();
  }
  
  public AVCoreTextView(Context context)
  {
    super(context);
    initialize();
  }
  
  /**
   * First clears the bits that the mask 0xFFFFFF8F removes from wasKeyDownFixes, then sets bits
   * only for a collapsed caret. For start=end=0 with length 0, both branches run: selectionFlags
   * becomes 3 and wasKeyDownFixes gains 0x70. Any non-empty selection leaves selectionFlags at 0.
   */
  public static void updateSelectionFlags(int start, int end, int length)
  {
    MainGarleRaClass.wasKeyDownFixes &= 0xFFFFFF8F;
    if (start == end)
    {
      selectionFlags = 0;
      if (start == 0)
      {
        MainGarleRaClass.wasKeyDownFixes |= 0x50;
        selectionFlags |= 0x1;
      }
      if (start == length)
      {
        MainGarleRaClass.wasKeyDownFixes |= 0x20;
        selectionFlags |= 0x2;
      }
      return;
    }
    selectionFlags = 0;
  }
  
  /**
   * Returns false only when the core reports length -1. For 5 characters, byteCount is 10 and the
   * buffer is 18 bytes, with the selection dwords at offsets 10 and 14.
   */
  private boolean syncTextFromCore()
  {
    // text length in UTF-16 units, -1 when the core has none
    int charCount = MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_NEWKBD_GETTEXTLEN, 0, null);
    if (charCount == -1) {
      return false;
    }
    int byteCount = charCount << 1;
    // the text is followed by two dwords holding the selection bounds
    byte[] buffer = new byte[byteCount + 8];
    String text = "";
    Editable.Factory factory = Editable.Factory.getInstance();
    if (byteCount > 0)
    {
      MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_NEWKBD_GETTEXTDATA, buffer.length, buffer);
      int k = 0;
      while (k < byteCount)
      {
        // Checks a little-endian code unit whose low byte is 10 and high byte is 0, and rewrites
        // its low byte to 13.
        if ((buffer[k] == 10) && (buffer[(k + 1)] == 0)) {
          buffer[k] = 13;
        }
        k += 2;
      }
      try
      {
        text = new String(buffer, 0, byteCount, "UTF-16LE");
      }
      catch (UnsupportedEncodingException e)
      {
        text = "";
      }
    }
    int offset;
    // Under flag 0x80 the view holds two leading characters that the core's text lacks. The offset
    // shifts the core's selection positions to match.
    if ((0x80 & AndroidVersionClass.defaultFlags) != 0)
    {
      text = "\r\n" + text;
      offset = 2;
    }
    else
    {
      offset = 0;
    }
    // Replaces the text only when it differs. It compares again after setText, and applies the
    // selection only if the view now holds exactly this text.
    int compared = text.compareTo(((Editable)current.getText()).toString());
    if (compared != 0)
    {
      settingText = true;
      current.setText(factory.newEditable(text));
      settingText = false;
      compared = text.compareTo(((Editable)current.getText()).toString());
    }
    else
    {
      editState.pendingOnEdit = true;
    }
    if (compared == 0)
    {
      // Orders the two core positions so that start is not greater than end. Core values 7 and 3
      // with offset 2 give start 5 and end 9.
      int first = MainGarleRaClass.getDword(buffer, byteCount + 4) + offset;
      int second = offset + MainGarleRaClass.getDword(buffer, byteCount);
      int start;
      int end;
      if (first > second)
      {
        start = second;
        end = first;
      }
      else
      {
        start = first;
        end = second;
      }
      int selStart = getSelectionStart();
      int selEnd = getSelectionEnd();
      int swap;
      if (selStart > selEnd)
      {
        swap = selEnd;
        selEnd = selStart;
        selStart = swap;
      }
      if ((selStart != start) || (selEnd != end))
      {
        // Clamps both bounds to the view's own text length before selecting.
        int length = ((Editable)super.getText()).length();
        if (start > length) {
          start = length;
        }
        if (end > length) {
          end = length;
        }
        Selection.setSelection((Editable)super.getText(), start, end);
        updateSelectionFlags(start, end, length);
      }
    }
    // Set on every path that returns true; refreshIme clears it after a successful sync.
    editState.inputPending = true;
    return true;
  }
  
  private void initialize()
  {
    current = this;
    // refreshIme passes this mode to sendKeyFlags before syncing.
    inputMode = AppUtils.hasBuildFlag8() ? 2 : 3;
    setEditableFactory(new TextViewEditableFactory(this));
    setImeOptions(0x10000000 | getImeOptions());
  }
  
  final void beginFlush() {}
  
  /**
   * The cast holds because setText always stores an EDITABLE buffer.
   */
  public final Editable getTextBuffer()
  {
    return (Editable)super.getText();
  }
  
  /**
   * Falls back to the activity's configuration when none is passed. The INIT command is used only
   * when that fallback happens and initial is true; a configuration passed with initial=true still
   * sends CHANGE. The 12 bytes are the touch-mode dword (0 unless in touch mode), touchscreen and
   * uiMode.
   */
  public final boolean sendTouchConfiguration(boolean initial, Configuration configuration)
  {
    int command = MainGarleRaClass.INCOMMAND_DATA_HWCONFIG_CHANGE;
    if (configuration == null)
    {
      Activity activity = AppUtils.getActivity();
      if ((activity != null) && (activity.getResources() != null)) {
        configuration = AppUtils.getActivity().getResources().getConfiguration();
      }
      if (initial) {
        command = MainGarleRaClass.INCOMMAND_DATA_HWCONFIG_INIT;
      }
    }
    if (configuration != null)
    {
      byte[] data = new byte[12];
      if (isInTouchMode()) {
        MainGarleRaClass.putDword(data, 0, 1);
      }
      int touchscreen = configuration.touchscreen;
      MainGarleRaClass.putDword(data, 4, touchscreen);
      MainGarleRaClass.putDword(data, 8, configuration.uiMode);
      MainGarleRaClass.libIO(command, 12, data);
      return true;
    }
    return false;
  }
  
  public final boolean updateInputMethodState()
  {
    if ((0x80 & AndroidVersionClass.defaultFlags) != 0)
    {
      GarleRaActivity activity = AppUtils.getActivity();
      String inputMethod = null;
      if (activity != null)
      {
        ContentResolver contentResolver = activity.getContentResolver();
        if (contentResolver != null) {
          inputMethod = Settings.Secure.getString(contentResolver, "default_input_method");
        }
      }
      // Uses equals when both names exist, and a reference comparison otherwise, so a change from
      // null to a name counts as a change.
      if ((inputMethod != null) && (lastInputMethod != null))
      {
        if (!inputMethod.equals(lastInputMethod))
        {
          lastInputMethod = inputMethod;
          inputMethodChanged = false;
        }
      }
      else if (inputMethod != lastInputMethod)
      {
        lastInputMethod = inputMethod;
        inputMethodChanged = false;
      }
    }
    if (!needsReset) {
      return false;
    }
    // The same payload is sent twice, and only the opcode dword is rewritten between the KEYDOWN
    // and the KEYUP.
    byte[] data = new byte[20];
    MainGarleRaClass.putDword(data, 0, MainGarleRaClass.GUICOMMAND_KEYDOWN);
    MainGarleRaClass.putDword(data, 4, 13);
    MainGarleRaClass.putDword(data, 8, 0);
    MainGarleRaClass.putDword(data, 12, 13);
    MainGarleRaClass.putDword(data, 16, 1);
    MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_INSTREAM_PUTCOMMAND, 20, data);
    MainGarleRaClass.putDword(data, 0, MainGarleRaClass.GUICOMMAND_KEYUP);
    MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_INSTREAM_PUTCOMMAND, 20, data);
    needsReset = false;
    if ((0x1 & AndroidVersionClass.defaultFlags) != 0) {
      MainGarleRaClass.wasKeyDownFixes |= 0x1;
    }
    return true;
  }
  
  /**
   * Without a hardware keyboard, arrow-key movement and focus mask 7 are used; with one, there is
   * no movement method and the mask is 15. Because movementMode is static, a second view does not
   * reapply a mode already recorded.
   */
  public final boolean updateMovementMethod()
  {
    if (!AppUtils.hasKeyboard())
    {
      if (movementMode != 1)
      {
        movementMode = 1;
        setMovementMethod(ArrowKeyMovementMethod.getInstance());
        AndroidVersionClass.setNextFocusIds(MainGarleRaClass.frameView, ViewIds.frameView, 7);
        return true;
      }
      return false;
    }
    if (movementMode != 2)
    {
      movementMode = 2;
      setMovementMethod(null);
      AndroidVersionClass.setNextFocusIds(MainGarleRaClass.frameView, ViewIds.frameView, 15);
      return true;
    }
    return false;
  }
  
  public final boolean updateTouchMode()
  {
    if (isInTouchMode())
    {
      if (touchMode != 2)
      {
        touchMode = 2;
        return true;
      }
    }
    else if (touchMode != 1)
    {
      touchMode = 1;
      return true;
    }
    return false;
  }
  
  @Override
  protected boolean getDefaultEditable()
  {
    return true;
  }

  /**
   * While movementMode is still 0 this supplies arrow-key movement. After that it returns whatever
   * is set, which is null in mode 2.
   */
  @Override
  protected MovementMethod getDefaultMovementMethod()
  {
    if (movementMode != 0) {
      return getMovementMethod();
    }
    return ArrowKeyMovementMethod.getInstance();
  }
  
  final void refreshIme()
  {
    if (MainGarleRaClass.imeCommunicationDisabled != 0) {
      return;
    }
    // Under flag 0x4, while bit 0x80 of wasKeyDownFixes is set, no sync happens; the method only
    // resets state and marks input pending if the view has text. onKeyShortcut clears that bit,
    // which lets a later call sync.
    if (((0x4 & AndroidVersionClass.defaultFlags) != 0) && ((MainGarleRaClass.wasKeyDownFixes & 0x80) != 0))
    {
      if (length() > 0)
      {
        AndroidVersionClass.state = 0;
        editState.inputPending = true;
      }
    }
    else if ((MainGarleRaClass.bMainFocus) && (current != null) && (!updating) && (MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_STREAMS_HAS_INSTREAM_MSG, 0, null) == 0))
    {
      updating = true;
      AndroidVersionClass.sendKeyFlags(inputMode, false);
      boolean synced = syncTextFromCore();
      AndroidVersionClass.sendKeyFlags(0, false);
      if (synced)
      {
        editState.inputPending = false;
        AndroidVersionClass.state = 0;
      }
      updating = false;
    }
  }
  
  /**
   * Adds no entries to the context menu.
   */
  @Override
  protected void onCreateContextMenu(ContextMenu menu) {}
  
  @Override
  public boolean onKeyShortcut(int keyCode, KeyEvent event)
  {
    // Active only under flag 0x10. A key with no core mapping (coreKey 0) falls through to the
    // default TextView handling.
    if ((0x10 & AndroidVersionClass.defaultFlags) != 0)
    {
      int coreKey;
      int unicodeChar;
      // D-pad keys map to the core's arrow key codes
      switch (keyCode)
      {
      case 19: 
        coreKey = 38;
        unicodeChar = 0;
        break;
      case 20: 
        coreKey = 40;
        unicodeChar = 0;
        break;
      case 21: 
        coreKey = 37;
        unicodeChar = 0;
        break;
      case 22: 
        coreKey = 39;
        unicodeChar = 0;
        break;
      default: 
        // Tries the character with the current meta state first, then without any meta state.
        unicodeChar = event.getUnicodeChar(event.getMetaState());
        if (unicodeChar == 0) {
          unicodeChar = event.getUnicodeChar(0);
        }
        coreKey = MainGarleRaClass.GetKeyCodeFromUniCode(unicodeChar);
        break;
      }
      if (coreKey != 0)
      {
        AndroidVersionClass.state = 10;
        if ((0x4 & AndroidVersionClass.defaultFlags) != 0) {
          MainGarleRaClass.wasKeyDownFixes &= 0xFFFFFF7F;
        }
        byte[] data = new byte[20];
        // Shift adds 0x100 and Alt adds 0x400 to the base 512, so Shift+Alt gives 0x700.
        int modifiers = 512;
        if (event.isShiftPressed()) {
          modifiers = 0x100 | 0x200;
        }
        if (event.isAltPressed()) {
          modifiers |= 0x400;
        }
        MainGarleRaClass.putDword(data, 4, coreKey);
        MainGarleRaClass.putDword(data, 8, modifiers);
        MainGarleRaClass.putDword(data, 12, unicodeChar);
        MainGarleRaClass.putDword(data, 16, 1);
        MainGarleRaClass.putDword(data, 0, MainGarleRaClass.GUICOMMAND_KEYDOWN);
        MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_INSTREAM_PUTCOMMAND, 20, data);
        MainGarleRaClass.putDword(data, 0, MainGarleRaClass.GUICOMMAND_KEYUP);
        MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_INSTREAM_PUTCOMMAND, 20, data);
        return true;
      }
    }
    return super.onKeyShortcut(keyCode, event);
  }
  
  @Override
  public void setEllipsize(TextUtils.TruncateAt where)
  {
    // MARQUEE is rejected with an IllegalArgumentException; other modes pass through.
    if (where == TextUtils.TruncateAt.MARQUEE) {
      throw new IllegalArgumentException("");
    }
    super.setEllipsize(where);
  }
  
  @Override
  public void setText(CharSequence text, TextView.BufferType type)
  {
    // The caller's buffer type is ignored, and text is always stored as Editable, which the
    // Editable casts in this class rely on.
    super.setText(text, TextView.BufferType.EDITABLE);
  }
}
