// Stand-in for the Evernote SDK's resource data type (not available here): MD5 hash of the
// body, its size, and the body itself when it was asked for.
package com.evernote.a.c;

public class d
{
    private final byte[] bodyHash;
    private final int size;
    private final byte[] body;

    public d(byte[] bodyHash, int size, byte[] body)
    {
        this.bodyHash = bodyHash;
        this.size = size;
        this.body = body;
    }

    public byte[] a()
    {
        return bodyHash;
    }

    public int c()
    {
        return size;
    }

    public byte[] d()
    {
        return body;
    }
}
