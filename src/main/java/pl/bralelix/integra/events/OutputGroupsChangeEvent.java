/*
 * Event whose source is the ControlPanel.OutputGroups that changed.
 */
package pl.bralelix.integra.events;

import java.util.EventObject;

import pl.bralelix.integra.model.ControlPanel;

public class OutputGroupsChangeEvent extends EventObject {
	public OutputGroupsChangeEvent(ControlPanel.OutputGroups source) {
		super(source);
	}

	/**
	 * The cast cannot fail, because the constructor only accepts ControlPanel.OutputGroups.
	 */
	public ControlPanel.OutputGroups getSource() {
		return (ControlPanel.OutputGroups) super.getSource();
	}
}
