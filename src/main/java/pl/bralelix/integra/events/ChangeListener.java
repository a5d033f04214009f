/*
 * Callback that receives a ChangeEvent through stateChanged when observed state changes.
 */
package pl.bralelix.integra.events;

import java.util.EventListener;

public interface ChangeListener extends EventListener {
    void stateChanged(ChangeEvent event);
}
