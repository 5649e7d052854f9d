// Stand-in for the Evernote SDK's notebook type (not available here).
package com.evernote.edam.type;

public class Notebook
{
    String guid;
    String name;

    public Notebook()
    {
    }

    public String getGuid()
    {
        return guid;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
