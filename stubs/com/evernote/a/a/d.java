// Stand-in for the Evernote SDK's EDAM error class (not available here): the system error (the store could not be read or written).
package com.evernote.a.a;

public class d extends Exception
{
    public d()
    {
        super();
    }

    public d(String message)
    {
        super(message);
    }
}
