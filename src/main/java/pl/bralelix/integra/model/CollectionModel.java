/*
 * Keeps an ordered list of model objects and reports each change through fire with one of the
 * PROP_ names and old and new values. Bulk changes snapshot the list first and fire only when its
 * size changed. Sorted views work on copies, and clone copies each element.
 */
package pl.bralelix.integra.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class CollectionModel<K extends ObjectModel> extends ObjectModel {

  private static final long serialVersionUID = 1L;
  private ArrayList<K> objects = new ArrayList<>();

  public static final String PROP_add = "add";
  public static final String PROP_addAll = "addAll";
  public static final String PROP_remove = "remove";
  public static final String PROP_removeAll = "removeAll";
  public static final String PROP_change = "clearAndAdd";

  public List<K> values() {
    return objects;
  }

  public List<K> values(Comparator<K> comparator) {
    // Sorts a copy, so the stored order is untouched and equal elements are kept.
    List<K> toReturn = new ArrayList<>();
    toReturn.addAll(objects);
    Collections.sort(toReturn, comparator);
    return toReturn;
  }

  public Iterator<K> iterator(Comparator<K> comparator) {
    // A TreeSet drops elements the comparator treats as equal, so this iterator can yield fewer
    // items than size().
    Set<K> toReturn = new TreeSet<>(comparator);
    toReturn.addAll(objects);
    return toReturn.iterator();
  }

  public void add(int i, K object) {
    objects.add(i, object);
    fire(PROP_add, null, object);
  }

  public void add(K object) {
    objects.add(object);
    fire(PROP_add, null, object);
  }

  /**
   * Fires with the snapshot as old value and the live list as new; an empty input fires nothing.
   */
  public void addAll(Collection<K> newItems) {
    Collection<K> old = new ArrayList<>(objects);
    for (K object : newItems) {
      objects.add(object);
    }
    if (old.size() != objects.size()) {
      fire(PROP_addAll, old, objects);
    }
  }

  /**
   * Each element removes only its first match; the event carries the requested elements, not the
   * ones actually removed.
   */
  public void removeAll(Collection<K> elements) {
    Collection<K> old = new ArrayList<>(objects);
    for (Iterator<K> it = elements.iterator(); it.hasNext();) {
      K object = it.next();
      objects.remove(object);
    }
    if (old.size() != objects.size()) {
      fire(PROP_removeAll, old, elements);
    }
  }

  public boolean remove(K o) {
    boolean wasRemoved = objects.remove(o);
    if (wasRemoved) {
      fire(PROP_remove, null, o);
    }
    return wasRemoved;
  }

  public void clear() {
    // A copy is passed because removeAll iterates its argument while removing from the list, which
    // would fail if that were the list itself.
    removeAll(new ArrayList<>(objects));
  }

  /**
   * indexes[i] is the new position of element i and should be a permutation; example: [a,b,c] with
   * {2,0,1} becomes [b,c,a].
   */
  public void reorder(int[] indexes) {
    ArrayList<K> newList = new ArrayList<>(objects.size());
    for (int i = 0; i < objects.size(); i++) {
      newList.add(null);
    }

    for (int i = 0; i < indexes.length; i++) {
      newList.set(indexes[i], objects.get(i));
    }

    objects.clear();
    for (K obj : newList) {
      objects.add(obj);
    }
    fire(PROP_change, false, true);
  }

  public int indexOf(K object) {
    return objects.indexOf(object);
  }

  /**
   * Out-of-range indexes give null instead of an exception, unlike getFirst, which throws on an
   * empty list.
   */
  public K getObject(int i) {
    K o = null;
    try {
      o = objects.get(i);
    } catch (IndexOutOfBoundsException ex) {
      // do nothing
    }
    return o;
  }

  public int size() {
    return objects.size();
  }

  public Iterator<K> iterator() {
    return objects.iterator();
  }

  public K getFirst() {
    return objects.get(0);
  }

  @Override
  public CollectionModel<K> clone() {
    CollectionModel<K> list = (CollectionModel<K>)super.clone();
    // Replaces the list reference so the clone does not share it, then adds clones of the elements
    // through add, which fires on the clone.
    list.objects = new ArrayList<>();
    for (K element : objects) {
      list.add((K)element.clone());
    }
    return list;
  }
}
