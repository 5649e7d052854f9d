// Stand-in for the Evernote SDK's EDAM error class (not available here): the not-found error (no such notebook, note or resource).
package com.evernote.a.a;

public class b_2 extends Exception
{
    public b_2()
    {
        super();
    }

    public b_2(String message)
    {
        super(message);
    }
}
