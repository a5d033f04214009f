/*
 * Callback that receives a TroubleEvent through troublesChange.
 */
package pl.bralelix.integra.events;

import java.util.EventListener;

public interface TroublesChangeListener extends EventListener {
    void troublesChange(TroubleEvent event);
}
