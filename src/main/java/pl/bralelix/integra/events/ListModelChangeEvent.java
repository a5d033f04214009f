/*
 * Event describing a change to a list model: a kind code plus the affected objects, which may be
 * none, one, or a given collection.
 */
package pl.bralelix.integra.events;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;

public class ListModelChangeEvent<E> extends EventObject {

    private static final long serialVersionUID = 1L;
    private final Collection<E> objects;
    private final int event;

    /**
     * Kind codes for getEvent, which the constructors never check. PROP_CLEAR equals PROP_ADD |
     * PROP_REMOVE, so compare these as whole values, not as bit flags.
     */
    public static final int PROP_ADD = 0x1;
    public static final int PROP_REMOVE = 0x2;
    public static final int PROP_CLEAR = 0x3;
    public static final int PROP_CHANGE = 0x4;

    public ListModelChangeEvent(Object source, int event) {
        this(source, event, new ArrayList<E>(0));
    }

    /**
     * Delegates with an empty list of capacity one, then adds the object, so get returns it; a
     * null object is added as well.
     */
    public ListModelChangeEvent(Object source, int event, E object) {
        this(source, event, new ArrayList<E>(1));
        objects.add(object);
    }

    public ListModelChangeEvent(Object source, int event, Collection<E> objects) {
        super(source);
        this.event = event;
        this.objects = objects;
    }

    public int getEvent() {
        return event;
    }

    public Collection<E> getObjects() {
        return objects;
    }

    /**
     * Returns the first element in the collection's iteration order; after the two-argument
     * constructor it throws, because that list is empty.
     */
    public E get() {
        if (objects.isEmpty()) throw new ArrayIndexOutOfBoundsException("Collection is empty");
        return objects.iterator().next();
    }
}
