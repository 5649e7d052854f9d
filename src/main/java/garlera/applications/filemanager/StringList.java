/*
 * Holds a list of strings and converts it to and from a byte layout. The layout is a dword count,
 * then one dword length per string in UTF-16 code units, then all strings back to back in
 * UTF-16LE. The byte-array constructor parses that layout and toBytes builds it, with dwords read
 * and written by MainGarleRaClass.getDword and putDword.
 */
package garlera.applications.filemanager;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import garlera.applications.allmakers.MainGarleRaClass;

public final class StringList {
    public static int STATE_OK = 0;
    public static int STATE_ERROR = 3;
    private int state;

    private Vector<String> strings;

    public StringList() {
        state = STATE_OK;
        strings = new Vector<String>();
    }

    /**
     * A null array gives an empty list. Text starts after the count and the length table, at
     * sCount * 4 + 4: for two strings of lengths 2 and 3, text starts at byte 12 and the second
     * string at byte 16. Lengths reaching past the array make the String constructor throw.
     */
    public StringList(byte[] by) {

        state = STATE_OK;
        strings = new Vector<String>();
        if (by == null) return;

        int sCount;
        int i = 0;

        sCount = MainGarleRaClass.getDword(by, i);
        i += 4;

        int sPos = sCount * 4 + 4;
        for (int sIndex = 0; sIndex < sCount; sIndex++) {
            int len;
            len = MainGarleRaClass.getDword(by, i);
            i += 4;

            String s;
            try {
                s = new String(by, sPos, len * 2, "UTF-16LE");
                strings.add(s);
            } catch (UnsupportedEncodingException e) {
                Log.d("encode failed", "encode failed");
                state = STATE_ERROR;
                return;
            }
            sPos += len * 2;
        }
    }

    /**
     * Returns a new array with a's bytes followed by b's; each call copies everything, so toBytes
     * copies the growing result once for every piece it appends.
     */
    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = new byte[a.length + b.length];
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            if (i < a.length)
                c[i] = a[i];
            if (i < b.length)
                c[a.length+i] = b[i];
        }
        return c;
    }

    private static byte[] dwordBytes(int d) {
        byte[] r = new byte[4];
        MainGarleRaClass.putDword(r, 0, d);
        return r;
    }

    public final int size(){
        return strings.size();
    }

    /**
     * An out-of-range index gives "" rather than an exception.
     */
    public final String getString(int i){
        if (i < strings.size() && i >= 0)
            return strings.get(i);
        else
            return "";
    }

    public final StringList add(String str) {
        strings.add(str);
        return this;
    }

    public final String[] toArray(){
        String[] rv = new String[strings.size()];
        strings.toArray(rv);

        return rv;
    }

    public final byte[] toBytes() {
        // String.length counts UTF-16 code units, which matches the two bytes per unit that
        // UTF-16LE writes without a byte order mark, so the parser's len * 2 reads back the same
        // text.
        byte[] rv = dwordBytes(strings.size());
        for (int i = 0; i < strings.size(); i++)
            rv = concat(rv, dwordBytes(strings.get(i).length()));
        for (int i=0; i < strings.size(); i++)
            try {
                rv = concat(rv, strings.get(i).getBytes("UTF-16LE"));
            } catch (UnsupportedEncodingException e) {
                Log.d("encode failed", "encode failed");
            }
        return rv;
    }

    @Override
    public final String toString() {
        String rv = new String();
        for (String str: strings)
            rv += str;
        return rv;
    }
}
