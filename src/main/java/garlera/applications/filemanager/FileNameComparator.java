/*
 * Orders String[] rows by their first column while ignoring case, so names that differ only in
 * case compare as equal.
 */
package garlera.applications.filemanager;

import java.util.Comparator;

final class FileNameComparator implements Comparator<String[]> {

    final FileBrowserFragment manager;

    FileNameComparator(FileBrowserFragment manager) {
        this.manager = manager;
    }

    @Override
    public final int compare(String[] first, String[] second) {
        return first[0].compareToIgnoreCase(second[0]);
    }
}
