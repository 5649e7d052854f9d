package garlera.applications.allmakers;

/**
 * Fixed resource ids for wizard dialog title, layout and button.
 */
public final class StringArrayIds {
public static final int dialogTitleId=2131099651;
public static final int dialogLayoutId=2131099650;
public static final int dialogButtonId=2131099654;
}
