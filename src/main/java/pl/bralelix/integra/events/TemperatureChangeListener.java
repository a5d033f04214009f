/*
 * Callback that receives a TemperatureEvent through temperatureChange.
 */
package pl.bralelix.integra.events;

import java.util.EventListener;

public interface TemperatureChangeListener extends EventListener {
    void temperatureChange(TemperatureEvent evt);
}
