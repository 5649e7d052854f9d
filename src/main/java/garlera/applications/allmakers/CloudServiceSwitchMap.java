package garlera.applications.allmakers;

/**
 * Maps CloudService ordinals to switch case numbers 1 and 2; other entries stay 0.
 */
final class CloudServiceSwitchMap
{
    static final int[] $SwitchMap$garlera$applications$allmakers$CloudService;

    static {
	$SwitchMap$garlera$applications$allmakers$CloudService = new int[CloudService.values().length];
        // Each NoSuchFieldError is ignored so a missing constant only drops its own mapping.
        try
        {
        	$SwitchMap$garlera$applications$allmakers$CloudService[CloudService.DROPBOX.ordinal()] = 1;
        }
        catch (NoSuchFieldError localNoSuchFieldError1)
        {
        }

        try
        {
        	$SwitchMap$garlera$applications$allmakers$CloudService[CloudService.EVERNOTE.ordinal()] = 2;
        }
        catch (NoSuchFieldError localNoSuchFieldError2)
        {
        }
    }
}
