/*
 * Event that carries nothing but its source, delivered through ChangeListener.stateChanged.
 */
package pl.bralelix.integra.events;

import java.util.EventObject;

public class ChangeEvent extends EventObject {
    public ChangeEvent(Object source) {
        super(source);
    }
}
