// Stand-in for the OAuth library's Evernote API descriptions (not available here); used only as
// class literals to pick the production service or, with Sandbox, the sandbox service.
package org.scribe.builder.api;

public class EvernoteApi
{
    public static class Sandbox extends EvernoteApi
    {
    }
}
