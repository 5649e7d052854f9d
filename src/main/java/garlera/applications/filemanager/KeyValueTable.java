/*
 * Treats each String[] row as a key in column 0 and a value in column 2; getValueByKey returns the
 * first match's value, or null.
 */
package garlera.applications.filemanager;

import java.util.Vector;

public final class KeyValueTable extends Vector<String[]> {

    public final String getValueByKey(String key) {
        for (int i = 0; i < size(); i++) {
            if (get(i)[0].equals(key)) {
                return get(i)[2];
            }
        }
        return null;
    }
}
