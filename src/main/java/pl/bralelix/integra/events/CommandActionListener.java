/*
 * Callback that receives a CommandActionEvent through actionPerformed.
 */
package pl.bralelix.integra.events;

import java.util.EventListener;

public interface CommandActionListener extends EventListener {
    void actionPerformed(CommandActionEvent evt);
}
