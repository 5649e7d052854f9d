package garlera.applications.allmakers;

/**
 * Fixed resource ids of the dictionary names and download URLs and of the help manual URLs.
 */
public final class StringArrayIds {
public static final int dictionaryNamesId=2131099651;
public static final int dictionaryUrlsId=2131099650;
public static final int helpUrlsId=2131099654;
}
