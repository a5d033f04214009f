/*
 * Callback that receives a LedsEvent through ledsChange when LED states change.
 */
package pl.bralelix.integra.events;

import java.util.EventListener;

public interface LedsChangeListener extends EventListener {
    void ledsChange(LedsEvent evt);
}
