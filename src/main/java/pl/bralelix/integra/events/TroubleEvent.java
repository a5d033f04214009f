/*
 * Event that delivers a collection of Trouble objects, kept as the same reference that was passed
 * in.
 */
package pl.bralelix.integra.events;

import java.util.Collection;
import java.util.EventObject;

import pl.bralelix.integra.model.Trouble;

public class TroubleEvent extends EventObject {

    private final Collection<Trouble> troubles;

    public TroubleEvent(Object source, Collection<Trouble> troubles) {
        super(source);
        this.troubles = troubles;
    }

    public Collection<Trouble> getTroubles() {
        return troubles;
    }
}
