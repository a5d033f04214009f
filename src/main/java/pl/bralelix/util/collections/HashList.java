/*
 * Keeps a map whose order is held explicitly: an ArrayList records the keys in insertion order or
 * at requested positions, and a Hashtable holds the key-to-value pairs. Each mutator changes both
 * structures in step. Lookups by key go straight to the table, while lookups by index first read
 * the key from the list. Key-based and index-based variants of get and remove exist side by side,
 * and the Map overloads delegate to the key-based ones. Null keys or values make the Hashtable
 * throw NullPointerException.
 */
package pl.bralelix.util.collections;

import java.util.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HashList<K, V> implements Map<K, V>, Cloneable, Serializable {
    /**
     * Order of keys; positions here are the indices used by getKey, getByIndex and removeByIndex.
     */
    private final ArrayList<K> keys = new ArrayList<>();
    private final Hashtable<K, V> values = new Hashtable<>();

    @Override
    public V put(K key, V value) {
        V result;
        // Existence is checked in the table, so an existing key keeps its position and only its
        // value is replaced, while a new key is appended to the end.
        if (!this.containsKey(key)) {
            keys.add(key);
            result = null;
        } else
            result = values.get(key);
        values.put(key, value);
        return result;
    }

    /**
     * Places key at index in the order list. If the key is already there, only the value changes.
     * Otherwise the key is first removed, so index counts positions after that removal: with keys
     * [a, b, c], put(a, v, 2) removes a to give [b, c] and then inserts at 2, giving [b, c, a].
     */
    public void put(K key, V value, int index) {
        if (this.containsKey(key)) {
            if (this.indexOf(key) == index) {
                values.put(key, value);
                return;
            } else
                this.removeByKey(key);
        }
        keys.add(index, key);
        values.put(key, value);
    }

    @Deprecated
    @Override
    public V remove(Object key) {
        return removeByKey((K) key);
    }

    public V removeByKey(K key) {
        // indexOf is a linear scan of the order list, so removal by key costs O(n); an absent key
        // returns null and changes nothing.
        int idx = this.indexOf(key);
        if (idx < 0)
            return null;
        keys.remove(idx);
        return values.remove(key);
    }

    @Deprecated
    public V remove(int index) {
        return removeByIndex(index);
    }

    public V removeByIndex(int index) {
        // getKey runs first, so an out-of-range index throws before either structure is touched.
        V result = values.remove(this.getKey(index));
        keys.remove(index);
        return result;
    }

    @Deprecated
    @Override
    public V get(Object key) {
        return this.getByKey((K) key);
    }

    public V getByKey(K key) {
        return values.get(key);
    }

    @Deprecated
    public V get(int index) {
        return getByIndex(index);
    }

    public V getByIndex(int index) {
        return values.get(this.getKey(index));
    }

    @Override
    public int size() {
        return keys.size();
    }

    public List<K> getKeys() {
        // Returns the internal order list itself, not a copy; changing it directly would leave the
        // table out of step.
        return keys;
    }

    public List<V> getValues() {
        // Builds a fresh list of values in key order on each call, unlike values(), which follows
        // the table's order.
        List<V> valuesList = new ArrayList<>();
        for (K key : this.getKeys()) {
            valuesList.add(this.get(key));
        }
        return valuesList;
    }

    public K getKey(int index) {
        return keys.get(index);
    }

    @Override
    public boolean isEmpty() {
        return keys.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return values.containsKey(key);
    }

    public int indexOf(Object key) {
        return keys.indexOf(key);
    }

    @Override
    public HashList<K, V> clone() {
        // Copies by re-putting each pair in key order into a new instance, so the order is kept
        // while the key and value objects themselves are shared.
        HashList<K, V> result = new HashList<>();
        for (K key : this.getKeys()) {
            result.put(key, this.get(key));
        }
        return result;
    }

    @Override
    public boolean containsValue(Object value) {
        return values.containsValue(value);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        for (Entry<? extends K, ? extends V> e : m.entrySet()) {
            this.put(e.getKey(), e.getValue());
        }
    }

    @Override
    public void clear() {
        keys.clear();
        values.clear();
    }

    /**
     * Iterates in the table's order, not the order kept by getKeys. Read-only, as the order list
     * would not follow a removal through it; the same holds for values and entrySet.
     */
    @Deprecated
    @Override
    public Set<K> keySet() {
        return Collections.unmodifiableSet(HashList$$ExternalSyntheticAPIConversion2.synchronizedKeySet(values));
    }

    @Deprecated
    @Override
    public Collection<V> values() {
        return Collections.unmodifiableCollection(HashList$$ExternalSyntheticAPIConversion0.synchronizedValues(values));
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return Collections.unmodifiableSet(HashList$$ExternalSyntheticAPIConversion1.synchronizedEntrySet(values));
    }

    @Override
    public boolean equals(Object other) {
        try {
            // A null argument throws from getClass here, and the catch logs it at SEVERE and
            // returns false. Equality needs the same class, the same key order and the same pairs.
            if (other.getClass() != this.getClass())
                return false;
            HashList<?, ?> that = (HashList<?, ?>) other;
            return this.keys.equals(that.keys) && this.values.equals(that.values);
        } catch (Exception e) {
            Logger.getLogger(HashList.class.getName()).log(Level.SEVERE, e.getMessage(), e);
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines the hashes of the order list and the table, the same two fields that equals
        // compares.
        int hash = 91 + Objects.hashCode(this.keys);
        hash = 13 * hash + Objects.hashCode(this.values);
        return hash;
    }
}
