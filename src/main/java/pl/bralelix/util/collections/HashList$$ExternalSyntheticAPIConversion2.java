/*
 * Hands back the given Hashtable's key set view, which reflects later changes to the table.
 */
package pl.bralelix.util.collections;


import java.util.Hashtable;
import java.util.Set;

public final class HashList$$ExternalSyntheticAPIConversion2 {
    public static Set synchronizedKeySet(Hashtable hashtable) {
        return hashtable.keySet();
    }
}
