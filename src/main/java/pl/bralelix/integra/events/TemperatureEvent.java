/*
 * Carries only its source, with no temperature value attached.
 */
package pl.bralelix.integra.events;

import java.util.EventObject;

public class TemperatureEvent extends EventObject {
    public TemperatureEvent(Object source) {
        super(source);
    }
}
