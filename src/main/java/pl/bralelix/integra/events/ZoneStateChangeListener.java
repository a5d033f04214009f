/*
 * Callback that receives a ZoneStateChangeEvent through stateChanged.
 */
package pl.bralelix.integra.events;

import java.util.EventListener;

public interface ZoneStateChangeListener extends EventListener {
	void stateChanged(ZoneStateChangeEvent evt);
}
