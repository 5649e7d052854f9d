/*
 * Translates Android multi-touch and key input into fixed-layout command buffers for
 * MainGarleRaClass.libIO, and also holds small platform helpers: key-code lookups, focus wiring, a
 * debug log and a byte/string codec. handleTouch is the entry point for touches. It classifies
 * two-finger input either as a pinch, sent as MULTITOUCH start/move/end commands, or as an
 * emulated mouse drag at the fingers' midpoint, which it routes through sendTouchEvent. Both paths
 * share gestureState (0 idle, 1 mouse emulation, 2 pinch) and the pointer bookkeeping fields, so
 * each call depends on what earlier events left there.
 */
package garlera.applications.allmakers;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * View subclass that turns touch and key input into fixed-layout byte buffers passed to
 * MainGarleRaClass.libIO; all gesture state is static, so every instance shares one gesture.
 */
public class AndroidVersionClass extends AVCoreTextView {
	public static int state = 0;

	static int getPageUpKeyCode() {
		return KeyEvent.KEYCODE_PAGE_UP;
	}

	static int getPageDownKeyCode() {
		return KeyEvent.KEYCODE_PAGE_DOWN;
	}

	static int getForwardDelKeyCode() {
		return KeyEvent.KEYCODE_FORWARD_DEL;
	}

	static int getMoveHomeKeyCode() {
		return KeyEvent.KEYCODE_MOVE_HOME;
	}

	static int getMoveEndKeyCode() {
		return KeyEvent.KEYCODE_MOVE_END;
	}

	/**
	 * Position of the last mouse-emulation command sent; an UP reuses it because callers pass 0,0
	 * for UP.
	 */
	private static int lastTouchX;
	private static int lastTouchY;

	/**
	 * 0 idle, 1 two-finger mouse emulation, 2 pinch; only handleTouch and sendTouchEvent change
	 * it.
	 */
	private static int gestureState = 0;
	/**
	 * Reference distance and midpoint captured when mouse emulation starts or recentres; a
	 * distance change beyond 40dp ends emulation, a midpoint drift beyond 40dp moves the
	 * reference.
	 */
	private static int startPinchDistance;
	/**
	 * Distance in the last pinch command sent, used to drop steps under 5dp.
	 */
	private static int lastPinchDistance;
	private static int pinchCenterX;
	private static int pinchCenterY;
	/**
	 * Ids of the two tracked fingers, stored at gesture start so later moves find them by id even
	 * if their indices shift.
	 */
	private static int firstPointerId = 0;
	private static int secondPointerId = 0;

	public AndroidVersionClass(Context context) {
		super(context);
	}

	public AndroidVersionClass(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AndroidVersionClass(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * From SDK 8 (level 220) this uses Base64 with default flags; older devices get the nibble
	 * encoding below, and stringToBytes picks its branch by the same test, so a string must be
	 * decoded by the branch that wrote it.
	 */
	static String bytesToString(byte[] b) {

		if (isSdkAtLeast(220))
		{
			return android.util.Base64.encodeToString(b, 0);
		}
		{
			// Fallback: each byte becomes two letters 'a'..'p', low nibble first.
			int len = b.length;
			// Two chars per byte. Example: 0x3C has low nibble 12 giving 'm' and high nibble 3
			// giving 'd', so it encodes as "md".
			char[] out = new char[len << 1];
			int index = 0;
			for (int i = 0; i < len; i++) {
				out[index++] = (char)(((b[i] & 0x0F) ) + 'a');
				// The byte is sign-extended to int before the shift, and the mask keeps only bits
				// 4 to 7, so negative bytes still give a letter in 'a'..'p'.
				out[index++] = (char)(((b[i] >>> 4) & 0x0F)  + 'a');
			}
			return new String(out);
		}
	}

	/**
	 * Sends one mouse-emulation command, but only while gestureState is 1; DOWN enters that state
	 * and UP leaves it. The 20-byte payload holds the command, x and y minus the frame offsets,
	 * the event time, and 5 in the last field for DOWN and MOVE (0 for UP).
	 */
	private static void sendTouchEvent(int touchEvent, int x, int y, int eventTime)
	{
		if (touchEvent == MainGarleRaClass.GUICOMMAND_MULTIMOUSEDOWN)
		{
			if (gestureState == 1)
			{
				// An active mouse gesture is closed first; the recursive UP reports the last
				// position and resets gestureState to 0.
				sendTouchEvent(MainGarleRaClass.GUICOMMAND_MULTIMOUSEUP, 0, 0, eventTime);
			}
			else
			{
				gestureState = 1;
			}
		}
		if (gestureState == 1)
		{
			if (touchEvent == MainGarleRaClass.GUICOMMAND_MULTIMOUSEUP)
			{
				gestureState = 0;
				x = lastTouchX;
				y = lastTouchY;
			}
			else if (touchEvent == MainGarleRaClass.GUICOMMAND_MULTIMOUSEMOVE)
			{
				// Moves rejected here do not update lastTouchX/Y, so small steps add up until one
				// is large enough to pass.
				if (MainGarleRaClass.TooSmallMouseMove(x, y, lastTouchX, lastTouchY) == true) return;
			}

			lastTouchX = x;
			lastTouchY = y;
			byte[] buffer = new byte[20];
			MainGarleRaClass.putDword(buffer, 0, touchEvent);
			MainGarleRaClass.putDword(buffer, 4, x - MainGarleRaClass.frameView.offsetX);
			MainGarleRaClass.putDword(buffer, 8, y - MainGarleRaClass.frameView.offsetY);
			MainGarleRaClass.putDword(buffer, 12, eventTime);
			if ((touchEvent == MainGarleRaClass.GUICOMMAND_MULTIMOUSEDOWN) || (touchEvent == MainGarleRaClass.GUICOMMAND_MULTIMOUSEMOVE))
			{
				MainGarleRaClass.putDword(buffer, 16, 5);
			}
			MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_INSTREAM_PUTCOMMAND, 20, buffer);
		}
	}

	public static void sendKeyFlags(int keyCode, boolean pressed)
	{
		// Bit 7 marks a press, so key codes above 0x7F clash with that flag. The engine reads the
		// length of 4 that is passed.
		byte[] buffer = { (byte)keyCode, 0, 0, 0 };
		if (pressed) buffer[0] |= (byte)0x80;
		// Command 11 carries the packed key. Example: keyCode 0x15 pressed becomes 0x95 in the
		// first byte.
		MainGarleRaClass.libIO(11, 4, buffer);
	}

	/**
	 * Bits 1, 2, 4 and 8 select left, right, up and down; each selected direction points at id and
	 * every other is reset to -1. Example: 5 wires left and up and clears right and down.
	 */
	public static void setNextFocusIds(View view, int id, int cursor_direction)
	{
		if ((cursor_direction & 1) != 0)
		{
			view.setNextFocusLeftId(id);
		}
		else
		{
			view.setNextFocusLeftId(-1);
		}
		if ((cursor_direction & 2) != 0)
		{
			view.setNextFocusRightId(id);
		}
		else
		{
			view.setNextFocusRightId(-1);
		}
		if ((cursor_direction & 4) != 0)
		{
			view.setNextFocusUpId(id);
		}
		else
		{
			view.setNextFocusUpId(-1);
		}
		if ((cursor_direction & 8) != 0)
		{
			view.setNextFocusDownId(id);
		}
		else
		{
			view.setNextFocusDownId(-1);
		}
	}

	static boolean logDisabled = false;

	/**
	 * Appends a line to /sdcard/jdbg.txt, prefixed with milliseconds since appStartTime. It writes
	 * only while logging is on, bit 0 of buildType is clear, and flags is 0 or shares a bit with
	 * debugFlags.
	 */
	public static void writeDebugLog(boolean append, int flags, String message)
	{
		if ((logDisabled == false) && ((MainGarleRaClass.buildType & 1) == 0) && ((flags == 0) || ((MainGarleRaClass.debugFlags & flags) != 0)))
		{
			try
			{
				FileWriter fileStream = new FileWriter("/sdcard/jdbg.txt", !append);
				PrintWriter outWriter = new PrintWriter(fileStream);
				outWriter.println(SystemClock.uptimeMillis() - MainGarleRaClass.appStartTime + " >;< " + message);
				outWriter.flush();
				outWriter.close();
			}
			catch (java.io.IOException e)
			{
				// The first write failure turns logging off for the rest of the process, so later
				// calls skip the file entirely.
				logDisabled = true;
			}
		}
	}

	/**
	 * Returns true when the event was taken as part of a two-finger gesture, and false so that
	 * normal handling proceeds. Needs SDK 5 (level 200) for the pointer-id calls, and buffer must
	 * hold the 24 bytes passed to libIO.
	 */
	static boolean handleTouch(MotionEvent event, int eventAction, byte[] buffer)
	{
		if (isSdkAtLeast(200))
		{
			if ((eventAction == MotionEvent.ACTION_DOWN) || (eventAction == MotionEvent.ACTION_UP) || (eventAction == MotionEvent.ACTION_MOVE))
			{
				if (((eventAction == MotionEvent.ACTION_DOWN) || (eventAction == MotionEvent.ACTION_MOVE)) && (event.getPointerCount() >= 2))
				{
					int pinchIndex1 = -1;
					int pinchIndex2 = -1;
					// While a gesture runs, only MOVE looks up the tracked fingers by id; a DOWN
					// leaves both indices at -1 and falls through to the gesture-ending code
					// below.
					if (gestureState != 0)
					{
						if (eventAction == MotionEvent.ACTION_MOVE)
						{
							for (int i = 0; i < event.getPointerCount(); i++)
							{
								if (event.getPointerId(i) == firstPointerId)
								{
									pinchIndex1 = i;
								}
								else if (event.getPointerId(i) == secondPointerId)
								{
									pinchIndex2 = i;
								}
							}
						}
					}
					else if (event.getPointerCount() == 2)
					{
						// Reached only when idle with exactly two fingers; three or more fingers
						// start nothing.
						pinchIndex1 = 0;
						pinchIndex2 = 1;
						firstPointerId = event.getPointerId(0);
						secondPointerId = event.getPointerId(1);
					}
					if ((pinchIndex1 != -1) && (pinchIndex2 != -1))
					{
						int x1 = (int)event.getX(pinchIndex1);
						int y1 = (int)event.getY(pinchIndex1);
						int x2 = (int)event.getX(pinchIndex2);
						int y2 = (int)event.getY(pinchIndex2);
						int pinchDistance = (int)Math.sqrt((x1 - x2) * (x1 - x2)
															+ (y1 - y2) * (y1 - y2));
						// Thresholds are in dp: 20 minimum pinch distance, 5 minimum step, 40
						// drift limit. At density 2 these become 40, 10 and 80 pixels, and fingers
						// at (100,100) and (160,180) are 100 pixels apart.
						int minPinchDistance = (int)(20 * MainGarleRaClass.thisClass.getResources().getDisplayMetrics().density);
						if (gestureState == 2)
						{
							int minPinchDistanceMove = (int)(5 * MainGarleRaClass.thisClass.getResources().getDisplayMetrics().density);
							int lastDistanceDelta = pinchDistance - lastPinchDistance;
							if (lastDistanceDelta < 0) lastDistanceDelta = -lastDistanceDelta;
							// Dropped moves are still consumed and leave lastPinchDistance
							// unchanged, so the next step is measured from the last distance sent.
							if ((lastDistanceDelta < minPinchDistanceMove) || (pinchDistance < minPinchDistance)) return true;
							MainGarleRaClass.putDword(buffer, 0, MainGarleRaClass.GUICOMMAND_MULTITOUCH_MOVE);
						}
						else if (gestureState == 1)
						{
							int maxPinchDistance = (int)(40 * MainGarleRaClass.thisClass.getResources().getDisplayMetrics().density);
							int startDistanceDelta = pinchDistance - startPinchDistance;
							if (startDistanceDelta < 0) startDistanceDelta = -startDistanceDelta;
							if ((startDistanceDelta > maxPinchDistance) && (pinchDistance >= minPinchDistance))
							{
								// The distance changed too much for a drag, so the mouse gesture
								// ends and gestureState drops to 0; execution then continues to
								// MULTITOUCH_START, turning the gesture into a pinch.
								sendTouchEvent(MainGarleRaClass.GUICOMMAND_MULTIMOUSEUP, 0, 0, (int)event.getEventTime());
							}
							else
							{
								int pinchX = (x1 + x2) >> 1;
								int pinchY = (y1 + y2) >> 1;
								sendTouchEvent(MainGarleRaClass.GUICOMMAND_MULTIMOUSEMOVE, pinchX, pinchY, (int)event.getEventTime());
								// When the midpoint strays over 40dp from the reference on either
								// axis, the reference distance and centre move there, so only
								// spreading or closing measured from the new spot can trigger a
								// pinch.
								if (((pinchX - pinchCenterX) > maxPinchDistance) || ((pinchX - pinchCenterX) < -maxPinchDistance)
										|| ((pinchY - pinchCenterY) > maxPinchDistance) || ((pinchY - pinchCenterY) < -maxPinchDistance))
								{
									startPinchDistance = pinchDistance;
									pinchCenterX = pinchX;
									pinchCenterY = pinchY;
								}
								return true;
							}
						}
						else if ((MainGarleRaClass.buildType & 0x10) != 0)
						{
							// With build flag 0x10, a new two-finger touch begins mouse emulation
							// at the fingers' midpoint instead of a pinch.
							startPinchDistance = pinchDistance;
							pinchCenterX = (x1 + x2) >> 1;
							pinchCenterY = (y1 + y2) >> 1;
							sendTouchEvent(MainGarleRaClass.GUICOMMAND_MULTIMOUSEDOWN, pinchCenterX, pinchCenterY, (int)event.getEventTime());
							return true;
						}
						else if (pinchDistance < minPinchDistance)
						{
							// Without that flag, fingers closer than 20dp are consumed but do not
							// yet start a pinch.
							return true;
						}
						// 24-byte layout: command, distance, then both finger positions. The
						// command is written last because it depends on whether this starts or
						// continues the pinch.
						MainGarleRaClass.putDword(buffer, 4, pinchDistance);
						MainGarleRaClass.putDword(buffer, 8, x1);
						MainGarleRaClass.putDword(buffer, 12, y1);
						MainGarleRaClass.putDword(buffer, 16, x2);
						MainGarleRaClass.putDword(buffer, 20, y2);

						lastPinchDistance = pinchDistance;

						if (gestureState != 2)
						{
							MainGarleRaClass.putDword(buffer, 0, MainGarleRaClass.GUICOMMAND_MULTITOUCH_START);
							gestureState = 2;
						}
						MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_INSTREAM_PUTCOMMAND, 24, buffer);
						return true;
					}
				}
				// Reached with fewer than two fingers or when a tracked id is gone. A pinch ends
				// with an all-zero MULTITOUCH_END and a mouse gesture ends with an UP. MOVE is
				// swallowed so the gesture stays open, UP is consumed, and DOWN returns false so
				// it is handled as a fresh touch.
				if (gestureState == 2)
				{
					if (eventAction == MotionEvent.ACTION_MOVE) return true;
					MainGarleRaClass.putDword(buffer, 4, 0);
					MainGarleRaClass.putDword(buffer, 8, 0);
					MainGarleRaClass.putDword(buffer, 12, 0);
					MainGarleRaClass.putDword(buffer, 16, 0);
					MainGarleRaClass.putDword(buffer, 20, 0);
					MainGarleRaClass.putDword(buffer, 0, MainGarleRaClass.GUICOMMAND_MULTITOUCH_END);
					MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_INSTREAM_PUTCOMMAND, 24, buffer);
					gestureState = 0;
					if (eventAction == MotionEvent.ACTION_UP) return true;
				}
				else if (gestureState == 1)
				{
					if (eventAction == MotionEvent.ACTION_MOVE) return true;
					sendTouchEvent(MainGarleRaClass.GUICOMMAND_MULTIMOUSEUP, 0, 0, (int)event.getEventTime());
					if (eventAction == MotionEvent.ACTION_UP) return true;
				}
			}
		}
		return false;
	}

	/**
	 * Inverse of bytesToString on the same SDK branch. The fallback reads two chars per byte, low
	 * nibble first, and ignores a trailing odd char. Example: "md" gives 12 | (3 << 4) = 0x3C.
	 */
	static byte[] stringToBytes(String str)
	{
		if (isSdkAtLeast(220))
		{
			return android.util.Base64.decode(str, 0);
		}

		{
            int len = str.length();
			byte[] out = new byte[len >> 1];
			int index = 0;
			for (int i = 0; i < out.length; i++) {
				out[i] = (byte)((str.charAt(index++) - 'a')
								| ((str.charAt(index++) - 'a') << 4) & 0xff);
			}
			return out;
		}
	}

	/**
	 * Maps internal level codes to API levels: 300 and up needs 10, 220 needs 8, 201 needs 6, 200
	 * needs 5, 160 needs 4, and anything below 160 is false. Example: 220 on API 7 is false, which
	 * selects the nibble codec.
	 */
	private static boolean isSdkAtLeast(int requiredSdkLevel)
	{
		if (requiredSdkLevel >= 300) {
            return (android.os.Build.VERSION.SDK_INT >= 10);
        }
		else if (requiredSdkLevel >= 220) {
            return (android.os.Build.VERSION.SDK_INT >= 8);
        }
		else if (requiredSdkLevel >= 201) {
            return (android.os.Build.VERSION.SDK_INT >= 6);
        }
		else if (requiredSdkLevel >= 200) {
            return (android.os.Build.VERSION.SDK_INT >= 5);
        }
		else if (requiredSdkLevel >= 160) {
            return (android.os.Build.VERSION.SDK_INT >= 4);
        }
		return false;
	}
}
