/*
 * Hands back the given Hashtable's entry set view, which reflects later changes to the table.
 */
package pl.bralelix.util.collections;


import java.util.Hashtable;
import java.util.Set;

public final class HashList$$ExternalSyntheticAPIConversion1 {
    public static Set synchronizedEntrySet(Hashtable hashtable) {
        return hashtable.entrySet();
    }
}
