/*
 * Holds one typed value for a ResultPacket, tagged by kind: 0 empty, 1 single int, 2 single
 * string, 3 string array, 4 alternate string array, 5 int array, 6 bytes. Each payload setter
 * clears the old payload through reset and then sets the kind, so only one payload is live at a
 * time. Each getter returns its payload only when the kind matches and gives 0 or null otherwise.
 * The text field sits outside this scheme, because setText does not reset and reset never clears
 * it.
 */
package garlera.applications.allmakers;

final class TaggedValue
{
    private int kind = 0;

    private String text;

    private byte[] bytes;
    private int[] ints;
    private String[] strings;

    final ResultPacket owner;

    private void reset()
    {
        this.kind = 0;
        this.bytes = null;
        this.ints = null;
        this.strings = null;
    }

    TaggedValue(final ResultPacket owner)
    {
        this.owner = owner;
    }

    protected final String getText()
    {
        return this.text;
    }

    protected final void setInt(final int body)
    {
        reset();
        this.kind = 1;
        // A single int shares the ints field with the int-array payload, and only the kind keeps
        // the two apart.
        this.ints = new int[1];
        this.ints[0] = body;
    }

    protected final void setText(final String body)
    {
        this.text = body;
    }

    protected final void setBytes(final byte[] body)
    {
        reset();
        this.kind = 6;
        this.bytes = body;
    }

    protected final void setIntArray(final int[] body)
    {
        reset();
        this.kind = 5;
        this.ints = body;
    }

    protected final void setStringArray(final String[] body)
    {
        reset();
        this.kind = 3;
        this.strings = body;
    }

    protected final int getKind()
    {
        return this.kind;
    }

    protected final void setSingleString(final String body)
    {
        reset();
        this.kind = 2;
        this.strings = new String[1];
        this.strings[0] = body;
    }

    protected final void setStringArrayAlt(final String[] body)
    {
        reset();
        this.kind = 4;
        this.strings = body;
    }

    protected final int getInt()
    {
        // Returns 0 both for a stored 0 and for a mismatch: after setIntArray(new int[]{7}) the
        // kind is 5, so the result is 0.
        return ((this.kind != 1) || (this.ints == null) || (this.ints.length != 1)) ? 0 : this.ints[0];
    }

    protected final String getSingleString()
    {
        // Returns null both for a stored null and for any kind other than 2.
        return ((this.kind != 2) || (this.strings == null) || (this.strings.length != 1)) ? null : this.strings[0];
    }

    protected final String[] getStringArray()
    {
        // Kinds 3 and 4 share the strings field, so an array set through setStringArrayAlt comes
        // back null here.
        return ((this.kind != 3) || (this.strings == null)) ? null : this.strings;
    }

    protected final String[] getStringArrayAlt()
    {
        return ((this.kind != 4) || (this.strings == null)) ? null : this.strings;
    }

    protected final int[] getIntArray()
    {
        return ((this.kind != 5) || (this.ints == null)) ? null : this.ints;
    }

    protected final byte[] getBytes()
    {
        return ((this.kind != 6) || (this.bytes == null)) ? null : this.bytes;
    }
}
