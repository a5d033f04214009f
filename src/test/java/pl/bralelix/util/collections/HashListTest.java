/*
 * Checks that removing through an iterator over a HashList's entry set is refused with
 * UnsupportedOperationException and leaves both entries in place.
 */
package pl.bralelix.util.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Iterator;
import java.util.Map;

import org.junit.Test;

public class HashListTest {

    @Test
    public void anEntryIsNotRemovedThroughTheEntrySetBehindTheOrderList() {
        HashList<String, Integer> list = new HashList<>();
        list.put("a", 1);
        list.put("b", 2);
        Iterator<Map.Entry<String, Integer>> it = list.entrySet().iterator();
        it.next();
        assertThrows(UnsupportedOperationException.class, it::remove);
        assertEquals(2, list.size());
        // Both the list and its entry-set view are checked, so neither one lost an entry.
        assertEquals(2, list.entrySet().size());
    }
}
