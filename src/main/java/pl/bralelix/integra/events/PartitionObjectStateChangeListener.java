/*
 * Callback that receives a PartitionObjectStateChangeEvent through stateChanged.
 */
package pl.bralelix.integra.events;

import java.util.EventListener;

public interface PartitionObjectStateChangeListener extends EventListener {
	void stateChanged(PartitionObjectStateChangeEvent evt);
}
