// Stand-in for the Evernote SDK's resource attributes type (not available here).
package com.evernote.edam.type;

public class ResourceAttributes
{
    String fileName;
    long timestamp;
    boolean attachment;

    public ResourceAttributes()
    {
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    /** Marks the resource as an attachment rather than an inline image, or not. */
    public void setAttachment(boolean attachment)
    {
        this.attachment = attachment;
    }

    public String getFileName()
    {
        return fileName;
    }

    public long getTimestamp()
    {
        return timestamp;
    }
}
