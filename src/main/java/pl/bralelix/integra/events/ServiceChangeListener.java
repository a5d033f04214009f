/*
 * Callback that receives a ServiceEvent through serviceChange.
 */
package pl.bralelix.integra.events;

import java.util.EventListener;

public interface ServiceChangeListener extends EventListener {
    void serviceChange(ServiceEvent evt);
}
