/*
 * Callback that receives an OutputGroupsChangeEvent through outputGroupsChanged.
 */
package pl.bralelix.integra.events;

import java.util.EventListener;

public interface OutputGroupsChangeListener extends EventListener {
	void outputGroupsChanged(OutputGroupsChangeEvent evt);
}
