/*
 * Event that carries one PartitionObjectModel, readable through getPartition, from any source.
 */
package pl.bralelix.integra.events;

import java.util.EventObject;

import pl.bralelix.integra.model.PartitionObjectModel;

public class PartitionObjectStateChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private PartitionObjectModel object;
	
	public PartitionObjectStateChangeEvent(Object source, PartitionObjectModel object) {
		super(source);
		this.object = object;
	}

	public PartitionObjectModel getPartition() {
		return object;
	}

	/**
	 * Replaces the value getPartition returns, so the event can change after it is constructed.
	 */
	public void setObject(PartitionObjectModel object) {
		this.object = object;
	}
}
