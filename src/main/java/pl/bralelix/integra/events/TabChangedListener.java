/*
 * Callback for TabChangedEvent; unlike the other listeners here, it does not extend EventListener.
 */
package pl.bralelix.integra.events;

public interface TabChangedListener {
	void tabChanged(TabChangedEvent event);
}
