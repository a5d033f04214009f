package pl.bralelix.integra.events;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.EventListener;

/**
 * Listeners kept by the class they were added under. Each change replaces the inner list, so a
 * getListeners result is a snapshot that later adds and removes leave untouched.
 */
public class EventListenerList {

    private static final class Entry {
        final Class<?> type;
        final EventListener listener;

        Entry(Class<?> type, EventListener listener) {
            this.type = type;
            this.listener = listener;
        }
    }

    private volatile ArrayList<Entry> entries = new ArrayList<>();

    public synchronized <T extends EventListener> void add(Class<T> type, T listener) {
        if (listener == null) {
            return;
        }
        ArrayList<Entry> copy = new ArrayList<>(entries);
        copy.add(new Entry(type, listener));
        entries = copy;
    }

    /** Removes the last registration of this listener under this class, compared by identity. */
    public synchronized <T extends EventListener> void remove(Class<T> type, T listener) {
        ArrayList<Entry> copy = new ArrayList<>(entries);
        for (int i = copy.size() - 1; i >= 0; i--) {
            Entry entry = copy.get(i);
            if (entry.type == type && entry.listener == listener) {
                copy.remove(i);
                entries = copy;
                return;
            }
        }
    }

    public <T extends EventListener> T[] getListeners(Class<T> type) {
        ArrayList<T> result = new ArrayList<>();
        for (Entry entry : entries) {
            if (entry.type == type) {
                result.add(type.cast(entry.listener));
            }
        }
        return result.toArray((T[]) Array.newInstance(type, result.size()));
    }

    public int getListenerCount() {
        return entries.size();
    }

}
