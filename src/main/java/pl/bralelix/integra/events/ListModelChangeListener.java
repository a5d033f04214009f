/*
 * Callback that receives a typed ListModelChangeEvent through listModelChange.
 */
package pl.bralelix.integra.events;

import java.util.EventListener;

public interface ListModelChangeListener<E> extends EventListener {
    void listModelChange(ListModelChangeEvent<E> event);
}
