/*
 * Event that carries a final service flag, set at construction and read through isService.
 */
package pl.bralelix.integra.events;

import java.util.EventObject;

public class ServiceEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final boolean service;

	public ServiceEvent(Object source, boolean service) {
		super(source);
		this.service = service;
	}

	public boolean isService() {
		return service;
	}
}
