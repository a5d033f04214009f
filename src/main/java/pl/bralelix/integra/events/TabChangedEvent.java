/*
 * Carries only its source; listeners learn just that a tab changed.
 */
package pl.bralelix.integra.events;

import java.util.EventObject;

public class TabChangedEvent extends EventObject {
    public TabChangedEvent(Object source) {
        super(source);
    }
}
