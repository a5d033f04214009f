/*
 * Compares Named objects by their names with a natural-order StringComparator, one per thread,
 * because that comparator keeps its scan position in fields.
 */
package pl.bralelix.util.collections;

import java.util.Comparator;

public class NameComparator implements Comparator<Named> {

    private static final ThreadLocal<Comparator> comparator = new ThreadLocal<Comparator>() {
        @Override
        protected Comparator initialValue() {
            return new StringComparator();
        }
    };

    @Override
    public int compare(Named a, Named b) {
        return comparator.get().compare(a.getName(), b.getName());
    }
}
