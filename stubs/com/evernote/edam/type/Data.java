// Stand-in for the Evernote SDK's resource data type (not available here): MD5 hash of the
// body, its size, and the body itself when it was asked for.
package com.evernote.edam.type;

public class Data
{
    private final byte[] bodyHash;
    private final int size;
    private final byte[] body;

    public Data(byte[] bodyHash, int size, byte[] body)
    {
        this.bodyHash = bodyHash;
        this.size = size;
        this.body = body;
    }

    public byte[] getBodyHash()
    {
        return bodyHash;
    }

    public int getSize()
    {
        return size;
    }

    public byte[] getBody()
    {
        return body;
    }
}
