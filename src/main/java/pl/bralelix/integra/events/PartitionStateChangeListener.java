/*
 * Callback that receives a PartitionStateChangeEvent through stateChanged.
 */
package pl.bralelix.integra.events;

import java.util.EventListener;

public interface PartitionStateChangeListener extends EventListener {
	void stateChanged(PartitionStateChangeEvent evt);
}
