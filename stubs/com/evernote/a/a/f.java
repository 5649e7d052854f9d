// Stand-in for the Evernote SDK's EDAM error class (not available here): the user error (bad or expired authentication).
package com.evernote.a.a;

public class f extends Exception
{
    public f()
    {
        super();
    }

    public f(String message)
    {
        super(message);
    }
}
