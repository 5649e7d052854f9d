// Stand-in for the Evernote SDK's EDAM error class (not available here): the system error (the store could not be read or written).
package com.evernote.edam.error;

public class EDAMSystemException extends Exception
{
    public EDAMSystemException()
    {
        super();
    }

    public EDAMSystemException(String message)
    {
        super(message);
    }
}
