// Stand-in for the Evernote SDK's EDAM error class (not available here): the user error (bad or expired authentication).
package com.evernote.edam.error;

public class EDAMUserException extends Exception
{
    public EDAMUserException()
    {
        super();
    }

    public EDAMUserException(String message)
    {
        super(message);
    }
}
