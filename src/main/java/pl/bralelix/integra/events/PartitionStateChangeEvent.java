/*
 * Event that carries one PartitionModel, readable through getPartition, from any source.
 */
package pl.bralelix.integra.events;

import java.util.EventObject;

import pl.bralelix.integra.model.PartitionModel;

public class PartitionStateChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private PartitionModel partition;
	
	public PartitionStateChangeEvent(Object source, PartitionModel partition) {
		super(source);
		this.partition = partition;
	}

	public PartitionModel getPartition() {
		return partition;
	}

	/**
	 * Despite its name, this replaces the partition that getPartition returns.
	 */
	public void setZone(PartitionModel partition) {
		this.partition = partition;
	}
}
