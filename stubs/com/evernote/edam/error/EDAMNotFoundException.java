// Stand-in for the Evernote SDK's EDAM error class (not available here): the not-found error (no such notebook, note or resource).
package com.evernote.edam.error;

public class EDAMNotFoundException extends Exception
{
    public EDAMNotFoundException()
    {
        super();
    }

    public EDAMNotFoundException(String message)
    {
        super(message);
    }
}
