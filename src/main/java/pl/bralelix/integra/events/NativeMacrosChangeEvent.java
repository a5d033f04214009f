/*
 * Event that carries only its source and signals a change to native macros.
 */
package pl.bralelix.integra.events;

import java.util.EventObject;

public class NativeMacrosChangeEvent extends EventObject {
    public NativeMacrosChangeEvent(Object source) {
        super(source);
    }
}
