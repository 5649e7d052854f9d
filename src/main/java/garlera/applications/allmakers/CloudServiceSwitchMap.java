/*
 * Maps each CloudService ordinal to a case number, 1 for DROPBOX and 2 for EVERNOTE, filled once
 * when the class loads.
 */
package garlera.applications.allmakers;

final class CloudServiceSwitchMap
{
    static final int[] caseNumbers;

    static {
	caseNumbers = new int[CloudService.values().length];
        // Each slot has its own try, so a NoSuchFieldError leaves that slot at 0 and the other is
        // still filled.
        try
        {
        	caseNumbers[CloudService.DROPBOX.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored)
        {
        }

        try
        {
        	caseNumbers[CloudService.EVERNOTE.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored)
        {
        }
    }
}
