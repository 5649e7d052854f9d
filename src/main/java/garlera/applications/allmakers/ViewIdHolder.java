/*
 * Holds the boolean resource id read in WizardFragment.onCreateView.
 */
package garlera.applications.allmakers;

public final class ViewIdHolder {
	public static final int wizardFlagId=2131165184;
}
