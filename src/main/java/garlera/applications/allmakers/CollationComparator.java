/*
 * Adapts a Collator to the raw Comparator interface, so objects are ordered by that collator's
 * locale rules; the owner bridge is only stored.
 */
package garlera.applications.allmakers;

import java.text.Collator;
import java.util.Comparator;

final class CollationComparator implements Comparator {
    private final Collator collator;
    private final NativeCommandBridge owner;
    CollationComparator(NativeCommandBridge owner,Collator collator) {
	this.owner=owner;
	this.collator=collator;
    }
    @Override public final int compare(Object lhs, Object rhs) {
	return collator.compare(lhs, rhs);
    }
}
