package pl.bralelix.util.collections;

import j$.util.DesugarCollections;

import java.util.Hashtable;
import java.util.Set;

public final class HashList$$ExternalSyntheticAPIConversion2 {
    /**
     * Returns the table's key view, synchronized on the table itself.
     */
    public static Set synchronizedKeySet(Hashtable hashtable) {
        return DesugarCollections.bridge_synchronizedSet(hashtable.keySet(), hashtable);
    }
}
