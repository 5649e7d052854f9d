package garlera.applications.allmakers;

/**
 * Resource id for the boolean read by WizardFragment.
 */
public final class BoolIdHolder {
	public static final int wizardFlagId=2131165184;
}
