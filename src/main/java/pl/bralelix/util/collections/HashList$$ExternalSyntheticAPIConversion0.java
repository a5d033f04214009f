/*
 * Hands back the given Hashtable's values view, which reflects later changes to the table.
 */
package pl.bralelix.util.collections;


import java.util.Collection;
import java.util.Hashtable;

public final class HashList$$ExternalSyntheticAPIConversion0 {
    public static Collection synchronizedValues(Hashtable hashtable) {
        return hashtable.values();
    }
}
