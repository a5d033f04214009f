/*
 * Event that carries an int array of LED values to LedsChangeListener.
 */
package pl.bralelix.integra.events;

import java.util.EventObject;

public class LedsEvent extends EventObject {

    private static final long serialVersionUID = 1L;
    /**
     * The array is stored and returned as given, so both sides share one array.
     */
    private final int[] leds;

    public LedsEvent(Object source, int[] leds) {
        super(source);
        this.leds = leds;
    }

    public int[] getLeds() {
        return leds;
    }
}
