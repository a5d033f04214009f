/*
 * Base for model objects that notify listeners, mainly PropertyChangeListener instances, when
 * their properties change. The listener list is created on first registration and is transient, so
 * serialization skips it. Clones start without it, so a copy never notifies the original's
 * listeners. Subclasses register listeners through addListener and call fire after changing a
 * property.
 */
package pl.bralelix.integra.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.EventListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.bralelix.integra.events.EventListenerList;

public abstract class ObjectModel implements Cloneable, Serializable {

    protected transient EventListenerList listeners;

    /**
     * Returns an empty array of the requested type when nothing has been registered, so callers
     * such as fire can loop without a null check.
     */
    public <T extends EventListener> T[] getListener(Class<T> cli) {
        if (listeners == null) {
            return (T[]) Array.newInstance(cli, 0);
        }
        return listeners.getListeners(cli);
    }

    /**
     * Compares by identity, not by equals.
     */
    public <T extends EventListener> boolean isListener(Class<T> cli, T l) {
        if (listeners == null) {
            return false;
        }
        EventListener[] ls = listeners.getListeners(cli);
        for (EventListener t : ls) {
            if (t == l) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same listener instance is registered only once per class. Once there are more than 20
     * listeners of all types, a warning is logged, listing the class names of the registered
     * PropertyChangeListener instances only.
     */
    protected <T extends EventListener> void addListener(Class<T> cli, T l) {
        if (listeners == null) {
            listeners = new EventListenerList();
        }
        if (isListener(cli, l)) {
            return;
        }
        listeners.add(cli, l);
        int c = listeners.getListenerCount();
        if (c > 20) {
            Logger.getLogger(ObjectModel.class.getName()).log(Level.WARNING, "Warning: All listeners is {0} Class: {1}", new Object[]{c, getClass().getName()});
            StringBuilder sb = new StringBuilder(4096);
            for (PropertyChangeListener lis : listeners.getListeners(PropertyChangeListener.class)) {
                sb.append(lis.getClass().getName());
                sb.append("\n");
            }
            Logger.getLogger(ObjectModel.class.getName()).log(Level.WARNING, sb.toString());
        }
    }

    public <T extends EventListener> void removeListener(Class<T> cli, T l) {
        if (listeners == null) {
            return;
        }
        listeners.remove(cli, l);
    }

    /**
     * Drops every listener; the next registration starts a new list.
     */
    public void removeListeners() {
        listeners = null;
    }

    public void addWeakPropertyChangeListener(PropertyChangeListener l) {
        addListener(PropertyChangeListener.class, l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        removeListener(PropertyChangeListener.class, l);
    }

    /**
     * Builds a new event for each listener, using the given source instead of this object.
     */
    public void fire(Object source, String propertyName, Object oldValue, Object newValue) {
        PropertyChangeListener[] ls = getListener(PropertyChangeListener.class);
        for (PropertyChangeListener l : ls) {
            l.propertyChange(new PropertyChangeEvent(source, propertyName, oldValue, newValue));
        }
    }

    public void fire(String propertyName, Object oldValue, Object newValue) {
        PropertyChangeListener[] ls = getListener(PropertyChangeListener.class);
        for (PropertyChangeListener l : ls) {
            l.propertyChange(new PropertyChangeEvent(this, propertyName, oldValue, newValue));
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    /**
     * The transient list is null after deserialization, so an empty one is created.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        listeners = new EventListenerList();
    }

    /**
     * The copy shares all other fields with this object, as Object.clone does, but starts without
     * listeners.
     */
    @Override
    public ObjectModel clone() {
        try {
            ObjectModel cloned = (ObjectModel) super.clone();
            cloned.listeners = null;
            return cloned;
        } catch (CloneNotSupportedException ex) {
            // Cannot occur, because the class implements Cloneable.
            throw new InternalError(ex.getMessage());
        }
    }
}
