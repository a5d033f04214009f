/*
 * Event from a ControlPanel.Zones source that may name a single changed ZoneModel.
 */
package pl.bralelix.integra.events;

import java.util.EventObject;

import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.model.ZoneModel;

public class ZoneStateChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private ZoneModel zone;
	
	public ZoneStateChangeEvent(ControlPanel.Zones zones, ZoneModel zone) {
		super(zones);
		this.zone = zone;
	}

	public ZoneModel getZone() {
		return zone;
	}

	public void setZone(ZoneModel zone) {
		this.zone = zone;
	}

	/**
	 * With no zone set, it looks the number up in the source Zones; otherwise it returns the set
	 * zone only if its number matches. For example, with zone 2 set, asking for 7 gives null.
	 */
	public ZoneModel getZone(int number) {
		if (this.zone == null) return getSource().getByNumber(number);
		else if (this.zone.getNumber() == number) return this.zone;
		else return null;
	}

	@Override
	public ControlPanel.Zones getSource() {
		return (ControlPanel.Zones) super.getSource();
	}
}
