/*
 * Callback that receives a NativeMacrosChangeEvent through macrosChanged.
 */
package pl.bralelix.integra.events;

import java.util.EventListener;

public interface NativeMacrosChangeListener extends EventListener {
    void macrosChanged(NativeMacrosChangeEvent event);
}
