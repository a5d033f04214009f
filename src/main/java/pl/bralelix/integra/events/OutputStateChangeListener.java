/*
 * Callback that receives an OutputStateChangeEvent through stateChanged.
 */
package pl.bralelix.integra.events;

import java.util.EventListener;

public interface OutputStateChangeListener extends EventListener {
    void stateChanged(OutputStateChangeEvent event);
}
