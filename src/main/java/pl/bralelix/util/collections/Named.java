package pl.bralelix.util.collections;

/**
 * Anything with a name, as ordered by NameComparator.
 */
public interface Named {
    String getName();
}
