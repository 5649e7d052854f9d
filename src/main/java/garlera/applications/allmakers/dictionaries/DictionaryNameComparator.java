/*
 * Orders [name, url] pairs by the name element, ignoring case; compare does not read the stored
 * adapter.
 */
package garlera.applications.allmakers.dictionaries;

import java.util.Comparator;

final class DictionaryNameComparator implements Comparator<String[]> {
	final DictionaryListAdapter adapter;

	DictionaryNameComparator(DictionaryListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final int compare(String[] dict1, String[] dict2) {
		return dict1[0].compareToIgnoreCase(dict2[0]);
	}
}
