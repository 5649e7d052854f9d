// Stand-in for the Evernote SDK's resource type (not available here): one attachment of a note.
package com.evernote.edam.type;

public class Resource
{
    String guid;
    String noteGuid;
    /**
     * Unlike the SDK's Resource, this stub has no getMime, so callers cannot read mime back.
     */
    String mime;
    Data data;
    ResourceAttributes attributes;

    public Resource()
    {
    }

    public String getGuid()
    {
        return guid;
    }

    public String getNoteGuid()
    {
        return noteGuid;
    }

    public Data getData()
    {
        return data;
    }

    public ResourceAttributes getAttributes()
    {
        return attributes;
    }

    public void setAttributes(ResourceAttributes attributes)
    {
        this.attributes = attributes;
    }

    public void setMime(String mime)
    {
        this.mime = mime;
    }

    public void setData(Data data)
    {
        this.data = data;
    }
}
